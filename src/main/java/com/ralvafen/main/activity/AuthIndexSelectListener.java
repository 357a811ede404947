/*
 * Adapts an index-selection dialog callback to AuthActivity; the selected index is passed through
 * unchanged, so turning it into a value is left to onHeightSelected.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.IndexSelectListener;

/**
 * Forwards the chosen height to AuthActivity.onHeightSelected, holding the activity strongly.
 */
public final class AuthIndexSelectListener implements IndexSelectListener {

    public final AuthActivity activity;

    public AuthIndexSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(BaseDialog dialog, int index) {
        AuthActivity.onHeightSelected(this.activity, dialog, index);
    }
}
