package com.ralvafen.common.interfaces;

/**
 * Hears taps in the emoji panel.
 */
public interface OnFaceClickListener {

    /**
     * faceName is the emoji's "[name]" text; size the pixel size to draw it at.
     */
    void onFaceClick(String faceName, int size);

    /**
     * Called for the panel's delete key, not for an emoji.
     */
    void onFaceDeleteClick();
}
