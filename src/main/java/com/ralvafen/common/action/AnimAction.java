package com.ralvafen.common.action;

/**
 * Window animations of the dialogs.
 */
public interface AnimAction {
    int ANIM_IOS = android.R.style.Animation_Dialog;
    int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
    /**
     * The app's own style, while the other two are platform styles.
     */
    int ANIM_SCALE = com.ralvafen.common.R.style.ScaleAnimStyle;
}
