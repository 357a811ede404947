/*
 * Offers two static hooks, refresh and cancel, that take a listener and dialog and do nothing.
 */
package app.dialog;

/**
 *    desc   : 监听回调的默认空实现
 */
public final class DialogHelper<T> {

    public static void refresh(DataPickListener dataPickListener, BaseDialog dialog) {
    }

    public static void cancel(DataPickListener dataPickListener, BaseDialog dialog) {
    }

}
