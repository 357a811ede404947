/*
 * Connects a confirm dialog to MainActivity: confirm calls the static MainActivity.onConfirmed
 * with the held activity, and cancel is delegated to ConfirmListenerBinder.bind with this listener
 * and the dialog.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.ConfirmCallback;
import app.dialog.ConfirmListenerBinder;

public final class MainConfirmListener implements ConfirmCallback {

    public final MainActivity activity;

    public MainConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        ConfirmListenerBinder.bind(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        MainActivity.onConfirmed(this.activity, dialog);
    }
}
