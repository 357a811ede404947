package app.dialog;

public final class InputDialogCallbacks {

    /**
     * Ignores both arguments, so calling it has no effect.
     */
    public static void notifyInputCancel(DialogResultListener listener, BaseDialog dialog) {
        // 默认空实现
    }

}
