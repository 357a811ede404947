/*
 * Base builder for centered dialogs with a title, a cancel text, a confirm container holding a
 * DrawableTextView, and a back button. All three controls are registered for clicks, and
 * subclasses handle them in onClick. Chained setters return the subclass type B through an
 * unchecked cast. The no-argument setCancel and setConfirm hide their controls instead of setting
 * text. autoDismiss closes the dialog only while setAutoDismiss has not turned it off.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.custom.DrawableTextView;

public class VerticalDialogBuilder<B extends VerticalDialogBuilder<?>> extends BaseDialog.BaseDialogBuilder<B> {

    private final ViewGroup container;
    private final TextView title;
    private final TextView cancelView;
    private final View confirmContainer;
    private final DrawableTextView confirmText;
    private final ImageView backButton;
    private boolean autoDismissEnabled = true;

    public VerticalDialogBuilder(Context context) {
        super(context);

        setContentView(R.layout.ui_dialog_vertical);
        setAnimStyle(AnimAction.ANIM_IOS);
        setGravity(Gravity.CENTER);

        container = findViewById(R.id.ll_ui_container);
        title = findViewById(R.id.tv_ui_title);
        cancelView = findViewById(R.id.tv_ui_cancel);
        confirmContainer = findViewById(R.id.ui_confirm);
        confirmText = findViewById(R.id.tv_ui_confirm);
        backButton = findViewById(R.id.btn_back);

        // The confirm container, not the inner text view, is the click target, so its whole area
        // responds to taps.
        setOnClickListener(cancelView, confirmContainer,backButton);
    }

    /**
     * Closes the dialog only while the flag is true; subclasses call this from their click
     * handling.
     */
    public void autoDismiss() {
        if (autoDismissEnabled) {
            dismiss();
        }
    }

    public B setAutoDismiss(boolean enabled) {
        autoDismissEnabled = enabled;
        return (B) this;
    }

    public B setTitle(@StringRes int id) {
        return setTitle(getString(id));
    }

    public B setTitle(CharSequence text) {
        title.setText(text);
        return (B) this;
    }

    public B setCancel(@StringRes int id) {
        return setCancel(getString(id));
    }

    /**
     * The no-argument overload hides the cancel view with GONE, so the layout closes the gap.
     */
    public B setCancel() {
        cancelView.setVisibility(View.GONE);
        return (B) this;
    }
    public B setCancel(CharSequence text) {
        cancelView.setText(text);
        return (B) this;
    }

    public B setConfirm(@StringRes int id) {
        return setConfirm(getString(id));
    }

    public B setConfirm(CharSequence text) {
        confirmText.setText(text);
        return (B) this;
    }

    public B setConfirmColor(@ColorRes int id) {
        // Resolves the color resource before applying it; a raw ARGB int would be treated as a
        // resource id.
        confirmText.setTextColor(getColor(id));
        return (B) this;
    }

    public B setConfirmBg(@DrawableRes int id) {
        return setConfirmBg(getDrawable(id));
    }

    /**
     * The background goes on the confirm container, so it covers the whole button area rather than
     * only the text.
     */
    public B setConfirmBg(Drawable drawable) {
        confirmContainer.setBackground(drawable);
        return (B) this;
    }

    /**
     * Hides the whole confirm container with GONE, which leaves cancel and back as the only
     * registered targets still visible.
     */
    public B setConfirm() {
        confirmContainer.setVisibility(View.GONE);
        return (B) this;
    }

    public B setNoLeftDrawable() {
        // Passing null removes the left drawable from the confirm text.
        confirmText.setLeftDrawable(null);
        return (B) this;
    }

    public B setCustomView(@LayoutRes int id) {
        return setCustomView(LayoutInflater.from(getContext()).inflate(id, container, false));
    }

    public B setCustomView(View view) {
        // Inserted at index 1, right after the first child, so the container must already have at
        // least one child. For children [a, b], the view lands between a and b.
        container.addView(view, 1);
        return (B) this;
    }

}
