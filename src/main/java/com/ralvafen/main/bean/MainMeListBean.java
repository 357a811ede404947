package com.ralvafen.main.bean;

import android.graphics.drawable.Drawable;

/**
 * One entry of the Me tab's grid or service lists: its label, its icon and the type number the
 * tab's click handlers dispatch on.
 */
public class MainMeListBean {

    /**
     * All fields are final; changing an entry means building a new one.
     */
    private final String name;
    private final Drawable drawable;
    /**
     * Must match a value the Me tab's click handlers dispatch on, or the click does nothing there.
     */
    private final int type;

    public MainMeListBean(String name, Drawable drawable, int type) {
        this.name = name;
        this.drawable = drawable;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getType() {
        return type;
    }
}
