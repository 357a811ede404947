/*
 * Static bind method taking a DialogConfirmListener and a BaseDialog; its body is empty.
 */
package app.dialog;

public final class DialogConfirmHelper {

  public static void bind(DialogConfirmListener callback, BaseDialog dialog) {}
}
