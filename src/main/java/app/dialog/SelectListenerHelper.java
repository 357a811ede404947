/*
 * Static bind method taking a SelectListener and a BaseDialog; its body is empty.
 */
package app.dialog;

public final class SelectListenerHelper {

  public static void bind(SelectListener callback, BaseDialog dialog) {}
}
