/*
 * Static bind method taking a GenericConfirmListener and a BaseDialog; its body is empty.
 */
package app.dialog;

public final class GenericConfirmHelper<T> {

  public static void bind(GenericConfirmListener callback, BaseDialog dialog) {}
}
