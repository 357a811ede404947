package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogCallbacks;

/**
 * Sends the phone number entered in the input dialog to AuthActivity.onPhoneInput.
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
        AuthActivity.onPhoneInput(this.activity, dialog, content);
    }
}
