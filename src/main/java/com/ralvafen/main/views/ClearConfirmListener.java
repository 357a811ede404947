/*
 * Confirm-dialog callback for clearing messages: on confirm it passes the dialog to
 * MainMessageViewHolder.confirmClearMessages for its holder, and on cancel it hands itself and the
 * dialog to ConfirmListenerBinder.bind.
 */
package com.ralvafen.main.views;

import app.dialog.BaseDialog;
import app.dialog.ConfirmCallback;
import app.dialog.ConfirmListenerBinder;

public final class ClearConfirmListener implements ConfirmCallback {

    @Override
    public void onCancel(BaseDialog dialog) {
        ConfirmListenerBinder.bind(this, dialog);
    }

    public final MainMessageViewHolder holder;

    public ClearConfirmListener(MainMessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        MainMessageViewHolder.confirmClearMessages(holder, dialog);
    }
}
