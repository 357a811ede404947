/*
 * Callback pair; implementors must supply both onConfirm and onCancel.
 */
package app.dialog;

public interface ConfirmListener<T> {

  void onConfirm(BaseDialog dialog);

  void onCancel(BaseDialog dialog);
}
