/*
 * Static hook that receives a DialogResultListener and a BaseDialog and does no work with either.
 */
package app.dialog;

public final class DialogResultBridge {

    public static void bindListener(DialogResultListener listener, BaseDialog dialog) {
        // no-op
    }
}
