package app.dialog;

/**
 * 对话框监听接口
 */
public interface ImageDialogListener {

    /**
     * 点击确认时回调
     *
     * @param dialog           对话框对象
     */
    void onConfirm(BaseDialog dialog);

    /**
     * 点击取消时回调
     *
     * @param dialog 对话框对象
     */
    default void onCancel(BaseDialog dialog) {}

}
