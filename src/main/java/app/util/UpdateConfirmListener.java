/*
 * Callback for the update dialog: confirm opens apkUrl through AppUpdater, and cancel passes this
 * listener and the dialog to ConfirmListenerBinder.
 */
package app.util;

import android.content.Context;

import app.dialog.ConfirmCallback;
import app.dialog.BaseDialog;
import app.dialog.ConfirmListenerBinder;

public final class UpdateConfirmListener implements ConfirmCallback {
    public final String apkUrl;
    public final Context context;

    public UpdateConfirmListener(String apkUrl, Context context) {
        this.apkUrl = apkUrl;
        this.context = context;
    }

    @Override
    public void onCancel(BaseDialog baseDialog) {
        ConfirmListenerBinder.bind(this, baseDialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        // The dialog is passed along to AppUpdater.openDownloadUrl together with the stored URL
        // and context.
        AppUpdater.openDownloadUrl(apkUrl, context, dialog);
    }
}
