/*
 * Two required callbacks; BlockedDialog calls only onCancel, from its cancel and back buttons.
 */
package app.dialog;

public interface DialogConfirmListener {

  void onConfirm(BaseDialog dialog);

  void onCancel(BaseDialog dialog);
}
