/*
 * Static bind method taking a ConfirmCallback and a BaseDialog; its body is empty.
 */
package app.dialog;

public final class ConfirmListenerBinder {
  public static void bind(ConfirmCallback callback, BaseDialog dialog) {}
}
