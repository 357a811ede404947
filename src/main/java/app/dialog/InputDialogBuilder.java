/*
 * A generic builder base for a centered dialog with a title, a content container, and cancel and
 * confirm buttons split by a divider line. The constructor inflates the shared layout, sets an
 * animation style, looks up the views and registers both buttons for clicks. Subclasses add their
 * own content through setCustomView. Each setter returns the builder cast to B, so chained calls
 * keep the subclass type. autoDismiss closes the dialog only while the flag set by setAutoDismiss
 * is true.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;

/**
 * B is the concrete subclass; the casts of this to B in every setter hold only when a subclass
 * passes its own type as B.
 */
public class InputDialogBuilder<B extends InputDialogBuilder<?> > extends BaseDialog.BaseDialogBuilder<B> {

    private final ViewGroup container;
    private final TextView titleView;

    private final TextView cancelView;

    private final TextView confirmView;

    private final View lineView;

    /**
     * Defaults to true, so handlers that call autoDismiss close the dialog unless a caller turns
     * this off.
     */
    private boolean autoDismissEnabled = true;


    public InputDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.ui_dialogs);
        setAnimStyle(AnimAction.ANIM_IOS);
        // 设置弹窗重心
        setGravity(Gravity.CENTER);

        container = findViewById(R.id.ll_ui_container);
        titleView = findViewById(R.id.tv_ui_title);
        cancelView = findViewById(R.id.tv_ui_cancel);
        lineView = findViewById(R.id.v_ui_line);
        confirmView = findViewById(R.id.tv_ui_confirm);

        // Both buttons report to the builder's click handling, which subclasses such as input
        // dialogs override.
        setOnClickListener(cancelView, confirmView);
    }

    public void autoDismiss() {
        if (autoDismissEnabled) {
            dismiss();
        }
    }

    public B setAutoDismiss(boolean enabled) {
        autoDismissEnabled = enabled;
        return (B) this;
    }

    public B setCancel(@StringRes int id) {
        return setCancel(getString(id));
    }

    public B setConfirm(@StringRes int id) {
        return setConfirm(getString(id));
    }

    public B setConfirmBg(@DrawableRes int id) {
        return setConfirmBg(getDrawable(id));
    }

    public B setConfirmColor(@ColorRes int id) {
        confirmView.setTextColor(getColor(id));
        return (B) this;
    }

    public B setCustomView(@LayoutRes int id) {
        // Inflating with the container as parent gives correct layout params, but attachToRoot is
        // false, so the view is attached once, by setCustomView(View).
        return setCustomView(LayoutInflater.from(getContext()).inflate(id, container, false));
    }

    public B setTitle(@StringRes int id) {
        return setTitle(getString(id));
    }

    public B setCancel(CharSequence text) {
        cancelView.setText(text);
        // 取消文字为空时隐藏分割线
        lineView.setVisibility(text != null && !"".equals(text.toString()) ? View.VISIBLE : View.GONE);
        return (B) this;
    }

    public B setConfirm(CharSequence text) {
        confirmView.setText(text);
        return (B) this;
    }

    public B setConfirmBg(Drawable drawable) {
        confirmView.setBackground(drawable);
        return (B) this;
    }

    public B setCustomView(View view) {
        // Index 1 inserts after the container's first child, so the container must already hold at
        // least one child; a second call puts its view ahead of the first custom view.
        container.addView(view, 1);
        return (B) this;
    }

    public B setTitle(CharSequence text) {
        titleView.setText(text);
        return (B) this;
    }

    /**
     * 隐藏取消按钮和分割线
     */
    public B setCancel() {
        // Unlike setCancel with empty text, this hides the cancel button itself as well as the
        // divider.
        cancelView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        return (B) this;
    }
}
