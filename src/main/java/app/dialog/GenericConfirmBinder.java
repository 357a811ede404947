/*
 * Static bind method taking a GenericConfirmCallback and a BaseDialog; its body is empty.
 */
package app.dialog;

public final class GenericConfirmBinder<T> {

  public static void bind(GenericConfirmCallback callback, BaseDialog dialog) {}
}
