package com.ralvafen.common.interfaces;

import android.view.MotionEvent;
import android.view.View;

import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

/**
 * Float callbacks that ignore everything but the creation result.
 */
public abstract class MyOnFloatCallbacks implements OnFloatCallbacks {

    /**
     * Left abstract so every subclass must handle whether the float was created. The other
     * callbacks are empty and can be overridden one at a time.
     */
    @Override
    public abstract void createdResult(boolean isCreated, String msg, View view);

    @Override
    public void show(View view) {
    }

    @Override
    public void hide(View view) {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void touchEvent(View view, MotionEvent event) {
    }

    @Override
    public void drag(View view, MotionEvent event) {
    }

    @Override
    public void dragEnd(View view) {
    }
}
