package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for EasyFloat's OnFloatCallbacks (the library is not served): hears a float window
 * being created, shown, hidden, dismissed, touched and dragged.
 */
public interface OnFloatCallbacks {

    /**
     * The float was built (isCreated) or not (msg says why); view is its content.
     */
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    void touchEvent(View view, MotionEvent event);

    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
