/*
 * Holds a static dismiss-notification hook whose body ignores both arguments.
 */
package app.dialog;

public final class DialogActions {

    public static void notifyDismiss(BaseDialog.OnDismissListener listener, BaseDialog dialog) {
        // 默认空实现
    }

}
