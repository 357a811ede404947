/*
 * Callback with a required onConfirm; onCancel defaults to doing nothing.
 */
package app.dialog;

public interface ConfirmCallback {

  void onConfirm(BaseDialog dialog);

  default void onCancel(BaseDialog dialog) {
  }
}
