/*
 * Callback pair with both methods required; LotteryRulesDialog calls only onCancel.
 */
package app.dialog;

public interface GenericConfirmCallback<T> {

  void onConfirm(BaseDialog dialog);

  void onCancel(BaseDialog dialog);
}
