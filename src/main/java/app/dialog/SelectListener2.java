/*
 * Callback for a dialog pick that passes the chosen index and item; implementing cancel is
 * optional.
 */
package app.dialog;

public interface SelectListener2<T> {

    /**
     * 选中回调
     */
    void onSelected(BaseDialog dialog, int index, T item);

    /**
     * 取消回调
     */
    default void onCancel(BaseDialog dialog) {}
}
