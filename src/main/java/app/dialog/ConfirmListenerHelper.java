/*
 * Static bind method taking a ConfirmListener and a BaseDialog; its body is empty.
 */
package app.dialog;

public final class ConfirmListenerHelper<T> {

  public static void bind(ConfirmListener callback, BaseDialog dialog) {}
}
