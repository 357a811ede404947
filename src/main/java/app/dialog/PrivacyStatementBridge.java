/*
 * Static hook that receives a PrivacyStatementListener and a BaseDialog and does no work with
 * either.
 */
package app.dialog;

public final class PrivacyStatementBridge {

    public static void bindListener(PrivacyStatementDialog.PrivacyStatementListener listener, BaseDialog dialog) {
        // no-op
    }
}
