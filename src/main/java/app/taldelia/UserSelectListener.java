package app.taldelia;

import com.ralvafen.common.bean.UserBean;

/**
 * Callback for the call button on a row, giving the row position and the user shown there.
 */
public interface UserSelectListener {
    /**
     * 对话框列表选中回调
     *
     * @param position 选中位置
     * @param user UserBean
     */
    void onSelected(int position, UserBean user);
}
