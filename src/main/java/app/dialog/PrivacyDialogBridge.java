/*
 * Static hook that receives a PrivacyDialogListener and a BaseDialog and does no work with either.
 */
package app.dialog;

public final class PrivacyDialogBridge {

    public static void bindListener(PrivacyDialog.PrivacyDialogListener listener, BaseDialog dialog) {
        // no-op
    }
}
