/*
 * Confirm-dialog listener that keeps a string from construction and hands it, with the held
 * activity, to MainActivity.onConfirmedWithText when the user confirms; cancel goes to
 * ConfirmListenerBinder.bind.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.ConfirmCallback;
import app.dialog.ConfirmListenerBinder;

public final class MainConfirmWithTextListener implements ConfirmCallback {

    public final MainActivity activity;

    /**
     * Fixed when the listener is built, so every confirm sends this same value.
     */
    public final String text;

    public MainConfirmWithTextListener(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        ConfirmListenerBinder.bind(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        MainActivity.onConfirmedWithText(this.activity, this.text, dialog);
    }
}
