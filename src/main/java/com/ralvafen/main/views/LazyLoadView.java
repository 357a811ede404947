/*
 * Adds to the lifecycle view a shown flag that outside code sets through setShowed and subclasses
 * read. It also adds two loadData hooks that do nothing here, so subclasses override the one they
 * need.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvafen.common.views.LifecycleGreetingView;

public abstract class LazyLoadView extends LifecycleGreetingView {
    private boolean showed;

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    protected boolean loadEnabled = true;

    public LazyLoadView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public LazyLoadView(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }

    public void loadData() {

    }
    public void loadData(int position) {

    }


}
