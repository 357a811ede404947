/*
 * Connects a string-selection dialog to AuthActivity, passing the picked option string to the
 * static onDegreeSelected along with the held activity.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectListener;
import app.dialog.SelectListenerHelper;

/**
 * Adapts a degree choice from a dialog to AuthActivity.onDegreeSelected, holding the activity
 * strongly.
 */
public final class AuthTextSelectListener implements SelectListener {

    public final AuthActivity activity;

    public AuthTextSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        // Cancellation is delegated to SelectListenerHelper.bind with this listener and the
        // dialog; the activity is not told.
        SelectListenerHelper.bind(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, String option) {
        AuthActivity.onDegreeSelected(this.activity, dialog, option);
    }
}
