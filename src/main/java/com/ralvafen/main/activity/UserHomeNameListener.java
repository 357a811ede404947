package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.DialogResultListener;

/**
 * Sends the remark typed after a tap on the remark line to UserHomeActivityText.submitRemarks.
 */
public final class UserHomeNameListener implements DialogResultListener {

    public final UserHomeActivityText activity;

    public UserHomeNameListener(UserHomeActivityText activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm(BaseDialog dialog, String content) {
        this.activity.submitRemarks(dialog, content);
    }
}
