/*
 * Privacy-statement listener bound to a LoginPhoneActivitys: confirm calls the activity's static
 * onPrivacyConfirm with the dialog, and cancel passes itself and the dialog to
 * PrivacyStatementBridge.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.PrivacyStatementDialog;
import app.dialog.PrivacyStatementBridge;

public final class PhoneLoginConfirmListener implements PrivacyStatementDialog.PrivacyStatementListener {

    /**
     * Kept so that the static confirm handler knows which screen to act on.
     */
    public final LoginPhoneActivitys activity;

    public PhoneLoginConfirmListener(LoginPhoneActivitys activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        PrivacyStatementBridge.bindListener(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        LoginPhoneActivitys.onPrivacyConfirm(activity, dialog);
    }
}
