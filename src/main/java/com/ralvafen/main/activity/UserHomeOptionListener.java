package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectCallbacks;
import app.dialog.SelectListener2;

/**
 * Forwards a selection to callHandleBlackOption; the cast fails unless every item in the dialog is
 * a String.
 */
public final class UserHomeOptionListener implements SelectListener2 {

    public final UserHomeActivityText activity;

    public UserHomeOptionListener(UserHomeActivityText activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        SelectCallbacks.onCancel(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, int position, Object item) {
        UserHomeActivityText.callHandleBlackOption(this.activity, dialog, position, (String)item);
    }
}
