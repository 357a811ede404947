/*
 * Connects a text-input dialog to AuthActivity: confirmed text is forwarded untouched, and cancel
 * is handed to InputDialogCallbacks rather than to the activity.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogCallbacks;

/**
 * Sends the dating declaration entered in the input dialog to AuthActivity.onSignatureInput.
 */
public final class AuthInputPhoneListener implements DialogResultListener {

    public final AuthActivity activity;

    public AuthInputPhoneListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        InputDialogCallbacks.notifyInputCancel(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog, String content) {
        // The activity is passed as the first argument because onSignatureInput is a static method
        // on AuthActivity.
        AuthActivity.onSignatureInput(this.activity, dialog, content);
    }
}
