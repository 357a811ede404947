/*
 * Forwards a date picked in a dialog, as separate year, month and day integers, to the static
 * AuthActivity.onDateSelected together with the held activity.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.DateSelectListener;

public final class AuthDateSelectListener implements DateSelectListener {

    public final AuthActivity activity;

    public AuthDateSelectListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(BaseDialog dialog, int year, int month, int day) {
        AuthActivity.onDateSelected(this.activity, dialog, year, month, day);
    }
}
