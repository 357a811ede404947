package com.ralvafen.common.interfaces;

/**
 * A screen that follows the soft keyboard (fed by utils.KeyboardHeightUtil).
 */
public interface KeyBoardHeightChangeListener {

    /**
     * Asked of the screen itself, alongside the heights it is given.
     */
    boolean isSoftInputShowed();

    /**
     * keyboardHeight: the keyboard's height (0 when closed); bottomMargin: how far the content
     * must move up.
     */
    void onKeyBoardHeightChanged(int keyboardHeight, int bottomMargin);
}
