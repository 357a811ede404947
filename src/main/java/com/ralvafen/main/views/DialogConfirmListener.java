package com.ralvafen.main.views;

import app.dialog.BaseDialog;
import app.dialog.ConfirmCallback;

/**
 * Stateless listener shared by all sign-in dialogs through INSTANCE. The private constructor
 * prevents any other instances.
 */
public final class DialogConfirmListener implements ConfirmCallback {
    public static final DialogConfirmListener INSTANCE = new DialogConfirmListener();

    private DialogConfirmListener() {
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        // Confirming the sign-in dialog needs no further action
    }
}
