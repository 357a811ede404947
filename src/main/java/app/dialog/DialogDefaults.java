/*
 * Offers a static cancel hook that does nothing with its listener or dialog.
 */
package app.dialog;

public final class DialogDefaults<T> {

    public static void notifyCancel(ConfirmCallback listener, BaseDialog dialog) {
        // 默认空实现
    }

}
