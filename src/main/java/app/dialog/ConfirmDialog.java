package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.ralvafen.common.R;

/**
 * A centred message with cancel and confirm.
 */
public final class ConfirmDialog extends VerticalDialogBuilder<ConfirmDialog> {

    private final TextView message;
    private ConfirmCallback listener;

    public ConfirmDialog(Context context) {
        super(context);
        setCustomView(R.layout.confirm_dialog);
        message = findViewById(R.id.tv_confirm_message);
    }

    public ConfirmDialog setMessage(@StringRes int id) {
        return setMessage(getString(id));
    }

    public ConfirmDialog setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public ConfirmDialog setMessageGravity(int gravity) {
        message.setGravity(gravity);
        return this;
    }

    /**
     * Shows the message from HTML (bold, colours, line breaks).
     */
    public ConfirmDialog setMessageHtml(String html) {
        // Null becomes an empty message. Legacy mode separates block elements with blank lines.
        message.setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        return this;
    }

    public ConfirmDialog setListener(ConfirmCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // autoDismiss() runs on every click before the listener is told.
        autoDismiss();
        if (listener == null) {
            return;
        }
        // Any view other than ui_confirm counts as cancel.
        if (view.getId() == R.id.ui_confirm) {
            listener.onConfirm(getDialog());
        } else {
            listener.onCancel(getDialog());
        }
    }
}
