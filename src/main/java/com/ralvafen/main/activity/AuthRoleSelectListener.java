package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.IndexSelectListener;

/**
 * Forwards a weight chosen in a dialog to AuthActivity.onWeightSelected, holding the activity
 * strongly.
 */
public final class AuthRoleSelectListener implements IndexSelectListener {

    public final AuthActivity activity;

    public AuthRoleSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(BaseDialog dialog, int index) {
        AuthActivity.onWeightSelected(this.activity, dialog, index);
    }
}
