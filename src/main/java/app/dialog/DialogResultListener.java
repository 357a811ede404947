/*
 * Callback for a dialog result, where confirm carries text content and cancel does nothing unless
 * overridden.
 */
package app.dialog;

public interface DialogResultListener {
    void onConfirm(BaseDialog dialog, String content);

    default void onCancel(BaseDialog dialog) {
    }
}
