package com.lzf.easyfloat;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the EasyFloat library (not served by the registry): floating views kept by
 * tag; dismiss takes the view with that tag off the window manager it floats on.
 */
public final class EasyFloat {

    private static final Map<String, View> FLOATS = new HashMap<>();

    private EasyFloat() {
    }

    public static void dismiss(String tag, boolean force) {
        View view = FLOATS.remove(tag);
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }
}
