/*
 * Connects an image dialog's two buttons to AuthActivity: confirm reaches the activity, while
 * cancel is handed to ImageDialogBridge.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.ImageDialogBridge;
import app.dialog.ImageDialogListener;

public final class AuthConfirmListener implements ImageDialogListener {

    public final AuthActivity activity;

    public AuthConfirmListener(AuthActivity authActivity) {
        this.activity = authActivity;
    }

    @Override
    public void onCancel(BaseDialog baseDialog) {
        // Cancel never reaches the activity; ImageDialogBridge.bindListener receives this listener
        // and the dialog.
        ImageDialogBridge.bindListener(this, baseDialog);
    }

    @Override
    public final void onConfirm(BaseDialog baseDialog) {
        AuthActivity.onConfirmed(this.activity, baseDialog);
    }
}
