package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.InputConfirmListener;
import app.dialog.InputDialogCallbacks;

/**
 * Sends confirmed dialog input to UserHomeActivityText.callSubmitRemarks; cancel is handled by
 * InputDialogCallbacks.
 */
public final class UserHomeNameListener implements InputConfirmListener {

    public final UserHomeActivityText activity;

    public UserHomeNameListener(UserHomeActivityText activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        InputDialogCallbacks.onCancel(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog, String content) {
        UserHomeActivityText.callSubmitRemarks(this.activity, dialog, content);
    }
}
