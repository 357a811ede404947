/*
 * onSelected gets the chosen string and is required; onCancel defaults to doing nothing.
 */
package app.dialog;

public interface SelectListener {

  void onSelected(BaseDialog dialog, String data);

  default void onCancel(BaseDialog dialog) {}
}
