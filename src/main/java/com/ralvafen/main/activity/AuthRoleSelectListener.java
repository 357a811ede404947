package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.IndexSelectListener;

/**
 * Forwards a role index chosen in a dialog to AuthActivity.onRoleSelected, holding the activity
 * strongly.
 */
public final class AuthRoleSelectListener implements IndexSelectListener {

    public final AuthActivity activity;

    public AuthRoleSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(BaseDialog dialog, int index) {
        AuthActivity.onRoleSelected(this.activity, dialog, index);
    }
}
