/*
 * Bottom-docked, full-width popup that shows a caller-supplied content view over the anchor's
 * window and reports when it closes. The constructor detaches the content from any earlier parent,
 * sizes and configures the popup, and installs a dismiss handler. That handler detaches the
 * content again and then notifies the FaceDialogListener. Because the content and listener are
 * kept, show() can be called again after a dismiss.
 */
package app.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.ralvafen.common.R;

public class FaceDialog extends PopupWindow {
    private FaceDialogListener dismissListener;
    /**
     * 当前activity的一层View用于弹出popup的定位
     */
    private View anchorView;
    /**
     * 表情布局当成当前popup的contentview
     */
    private View contentView;

    /**
     * FaceView 初始化构造函数
     *
     * @param anchor   当前activity的一层View用于弹出popup的定位
     * @param content  表情布局当成当前popup的contentview
     * @param isAnimi  是否执行动画
     * @param listener FaceDialogListener 监听 用于监听 popup关闭
     */
    public FaceDialog(View anchor, View content, boolean isAnimi, FaceDialogListener listener) {
        anchorView = anchor;
        dismissListener = listener;
        // A view can have only one parent, so content still attached elsewhere is removed before
        // it becomes the popup's content.
        ViewParent parent = content.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(content);
        }
        contentView = content;
        setContentView(content);
        // Width fills the window and height follows the content, so the popup spans the bottom
        // edge.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the popup are not passed through to dismiss it.
        setOutsideTouchable(false);
        if (isAnimi) {
            setAnimationStyle(R.style.bottomToTopAnim2);
        }
        // Runs on every dismiss, whether it came from code or from the system.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 先把content从他的父view中移除
                ViewParent parent = contentView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(contentView);
                }
                // Content and listener stay, since show() can bring the popup back.
                if (dismissListener != null) {
                    // Fires only after the content is detached, so the listener may re-add that
                    // view elsewhere right away.
                    dismissListener.onFaceDialogDismiss();
                }
            }
        });
    }

    // 在锚点View的底部显示popup
    public void show() {
        // The anchor supplies only the window token; BOTTOM gravity with zero offsets places the
        // popup at the bottom edge of that window.
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /****************************回调接口******************************/
    public interface FaceDialogListener {
        void onFaceDialogDismiss();
    }
}
