/*
 * Connects a string-selection dialog to AuthActivity, handing the chosen option string and the
 * held activity to the static onEmotionalConditionSelected.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectListener;
import app.dialog.SelectListenerHelper;

/**
 * Adapts an emotional-condition choice from a dialog to
 * AuthActivity.onEmotionalConditionSelected, holding the activity strongly.
 */
public final class AuthTypeSelectListener implements SelectListener {

    public final AuthActivity activity;

    public AuthTypeSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        // On cancel only SelectListenerHelper.bind runs, receiving this listener and the dialog;
        // AuthActivity is left untouched.
        SelectListenerHelper.bind(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, String option) {
        AuthActivity.onEmotionalConditionSelected(this.activity, dialog, option);
    }
}
