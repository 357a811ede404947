/*
 * Base builder for bottom-anchored message dialogs. It inflates a layout with a title, a message,
 * a hint, and cancel and confirm buttons, and registers both buttons for clicks so that subclasses
 * can handle them in onClick. The self-type B lets each chained setter return the concrete
 * subclass, using an unchecked cast of this. Subclasses call autoDismiss from their click
 * handling, so setAutoDismiss(false) keeps the dialog open after a tap.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;

public class MessageDialogBuilder<B extends MessageDialogBuilder<?>> extends BaseDialog.BaseDialogBuilder<B>{

    private final ViewGroup container;
    private final TextView title;
    private final TextView cancelText;
    private final TextView confirmText;
    private final TextView messageText;
    private final TextView messageHintText;
    /**
     * Defaults to true, so taps close the dialog unless the caller turns this off.
     */
    private boolean autoDismissEnabled = true;

    public MessageDialogBuilder(Context context) {
        super(context);

        setContentView(R.layout.ui_dialog);
        setAnimStyle(AnimAction.ANIM_BOTTOM);
        setGravity(Gravity.BOTTOM);

        container = findViewById(R.id.ll_ui_container);
        title = findViewById(R.id.tv_title);
        cancelText = findViewById(R.id.cancel);
        messageText = findViewById(R.id.tv_message_message);
        messageHintText = findViewById(R.id.tv_message_message_hint);
        confirmText = findViewById(R.id.save);

        setOnClickListener(cancelText, confirmText);
    }

    /**
     * Dismisses only when enabled; with the flag false, the caller must dismiss the dialog.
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

    public B setCancel(CharSequence text) {
        cancelText.setText(text);
        return (B) this;
    }

    public B setConfirm(@StringRes int id) {
        return setConfirm(getString(id));
    }

    public B setConfirm(CharSequence text) {
        confirmText.setText(text);
        return (B) this;
    }

    public B setMessage(@StringRes int id) {
        return setMessage(getString(id));
    }


    public B setMessage(CharSequence text) {
        messageText.setText(text);
        return (B) this;
    }

    public B setMessageGravity(int gravity) {
        messageText.setGravity(gravity);
        return (B) this;
    }

    public B setMessageHint(@StringRes int id) {
        return setMessageHint(getString(id));
    }

    public B setMessageHint(CharSequence text) {
        messageHintText.setText(text);
        return (B) this;
    }

    public B setMessageHintGravity(int gravity) {
        messageHintText.setGravity(gravity);
        return (B) this;
    }

    /**
     * This sets the maximum width in ems, not a line count.
     */
    public B setMessageMax(int maxEms) {
        messageText.setMaxEms(maxEms);
        return (B) this;
    }


    public B setCustomView(@LayoutRes int id) {
        // Inflating with the container as parent but attachToRoot false gives the view the
        // container's layout params without adding it yet. The following call inserts it.
        return setCustomView(LayoutInflater.from(getContext()).inflate(id, container, false));
    }

    public B setCustomView(View view) {
        // The container must already have at least three children or addView throws
        // IndexOutOfBoundsException. For example, with children [a, b, c, d] the view becomes the
        // fourth child and d moves to fifth.
        container.addView(view, 3);
        return (B) this;
    }

}
