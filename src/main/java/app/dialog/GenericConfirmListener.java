/*
 * onConfirm is required, while onCancel defaults to doing nothing; FirstChargeDialog calls both.
 */
package app.dialog;

public interface GenericConfirmListener<T> {

  void onConfirm(BaseDialog dialog);

  default void onCancel(BaseDialog dialog) {
  }
}
