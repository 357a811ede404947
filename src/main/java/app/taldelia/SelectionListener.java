package app.taldelia;

import app.dialog.BaseDialog;

/**
 * T is the type of the item passed back when a row is selected.
 */
public interface SelectionListener<T> {
    /**
     * 对话框列表选中回调
     *
     * @param dialog 对话框
     * @param position 选中位置
     * @param text 选中的文本
     */
    void onSelected(BaseDialog dialog, int position, T text);

    /**
     * 取消回调
     *
     * @param dialog 对话框
     */
    default void onCancel(BaseDialog dialog) {
    }
}
