/*
 * Listens to the withdrawal screen's agreement dialog: confirm calls
 * WithdrawalPointsActivity.confirmAgreement, which ticks the agreement check box, and cancel is
 * delegated to PrivacyDialogBridge.bindListener.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.PrivacyDialog;
import app.dialog.PrivacyDialogBridge;

public final class WithdrawalAgreementConfirmListener implements PrivacyDialog.PrivacyDialogListener {

    public final WithdrawalPointsActivity activity;

    public WithdrawalAgreementConfirmListener(WithdrawalPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        PrivacyDialogBridge.bindListener(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        // Confirming does not submit the withdrawal; the user must tap the cash button again.
        WithdrawalPointsActivity.confirmAgreement(this.activity, dialog);
    }
}
