/*
 * Routes a text-input dialog's confirmed text to AuthActivity.onNameInput with the held activity;
 * cancel goes to InputDialogCallbacks.notifyInputCancel instead of the activity.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogCallbacks;

public final class AuthInputNameListener implements DialogResultListener {

    public final AuthActivity activity;

    public AuthInputNameListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        InputDialogCallbacks.notifyInputCancel(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog, String content) {
        // The content string reaches the activity exactly as the dialog supplies it.
        AuthActivity.onNameInput(this.activity, dialog, content);
    }
}
