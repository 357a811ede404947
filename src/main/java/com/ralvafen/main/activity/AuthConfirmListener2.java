/*
 * Singleton privacy-statement listener used during one-click login: confirming records acceptance
 * through AuthListener, while cancelling hands itself and the dialog to PrivacyStatementBridge.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.PrivacyStatementDialog;
import app.dialog.PrivacyStatementBridge;

public final class AuthConfirmListener2 implements PrivacyStatementDialog.PrivacyStatementListener {

    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final AuthConfirmListener2 instance = new AuthConfirmListener2();

    private AuthConfirmListener2() {
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        PrivacyStatementBridge.bindListener(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        AuthListener.acceptPrivacyDialog(dialog);
    }
}
