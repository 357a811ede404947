package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectListener;
import app.dialog.SelectListenerHelper;

/**
 * Adapts a string choice from a dialog to AuthActivity.onStringSelected, holding the activity
 * strongly.
 */
public final class AuthStringSelectListener implements SelectListener {

    public final AuthActivity activity;

    public AuthStringSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        SelectListenerHelper.bind(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, String option) {
        AuthActivity.onStringSelected(this.activity, dialog, option);
    }
}
