/*
 * Adapts a generic selection dialog to AuthActivity: the chosen position and item reach
 * onOptionSelected, and cancel goes to SelectCallbacks.onCancel.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectCallbacks;
import app.dialog.SelectListener2;

public final class AuthOptionListener implements SelectListener2 {

    public final AuthActivity activity;

    public AuthOptionListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        SelectCallbacks.onCancel(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, int index, Object option) {
        // The Object item is cast to String; a non-string item throws ClassCastException here.
        AuthActivity.onOptionSelected(this.activity, dialog, index, (String)option);
    }
}
