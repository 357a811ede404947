/*
 * Connects a string-selection dialog to AuthActivity: the chosen option string is forwarded to the
 * static onIncomeSelected with the held activity.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectListener;
import app.dialog.SelectListenerHelper;

/**
 * Adapts an income choice from a dialog to AuthActivity.onIncomeSelected, holding the activity
 * strongly.
 */
public final class AuthStringSelectListener implements SelectListener {

    public final AuthActivity activity;

    public AuthStringSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        // Cancel never reaches the activity; SelectListenerHelper.bind is called with this
        // listener and the dialog.
        SelectListenerHelper.bind(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, String option) {
        AuthActivity.onIncomeSelected(this.activity, dialog, option);
    }
}
