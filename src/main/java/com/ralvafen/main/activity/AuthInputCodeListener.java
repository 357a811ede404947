/*
 * Connects a text-input dialog to AuthActivity: the confirmed text goes to the activity unchanged,
 * while cancel is handed to InputDialogCallbacks.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogCallbacks;

/**
 * Sends the occupation entered in the input dialog to AuthActivity.onOccupationInput.
 */
public final class AuthInputCodeListener implements DialogResultListener {

    public final AuthActivity activity;

    public AuthInputCodeListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        // Cancel bypasses the activity entirely; InputDialogCallbacks.notifyInputCancel gets this
        // listener and the dialog.
        InputDialogCallbacks.notifyInputCancel(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog, String content) {
        AuthActivity.onOccupationInput(this.activity, dialog, content);
    }
}
