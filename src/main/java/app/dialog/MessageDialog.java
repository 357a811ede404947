package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.ralvafen.main.R;

/**
 * A centred dialog with a title, a message and the buttons of VerticalDialogBuilder; any button
 * closes it.
 */
public final class MessageDialog extends VerticalDialogBuilder<MessageDialog> {

    private final TextView messageView;

    public MessageDialog(Context context) {
        super(context);
        setCustomView(R.layout.message_dialog);
        // The view must exist in message_dialog, as every message setter writes to it without a
        // null check.
        messageView = findViewById(R.id.tv_message_dialog_message);
    }

    public MessageDialog setMessage(@StringRes int id) {
        return setMessage(getString(id));
    }

    public MessageDialog setMessage(CharSequence text) {
        messageView.setText(text);
        return this;
    }

    /**
     * Aligns the message text, for example Gravity.LEFT for a long text of several lines.
     */
    public MessageDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    @Override
    public void onClick(View view) {
        // Any button only closes the dialog; no listener hears which one was pressed.
        autoDismiss();
    }
}
