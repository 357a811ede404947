package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.DialogResultListener;

/**
 * Sends the remark typed in the options menu's remark dialog to UserHomeActivityText.saveRemarks.
 */
public final class UserHomeInputListener implements DialogResultListener {

    public final UserHomeActivityText activity;

    public UserHomeInputListener(UserHomeActivityText activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm(BaseDialog dialog, String content) {
        this.activity.saveRemarks(dialog, content);
    }
}
