package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.ralvafen.common.R;

/**
 * The agreement dialog: by default it asks for consent to the user agreement and privacy policy.
 */
public final class ConfirmDialog2 extends BaseDialog.BaseDialogBuilder<ConfirmDialog2> {

    private final TextView title;
    private final TextView message;
    private ConfirmDialogListener listener;

    public ConfirmDialog2(Context context) {
        super(context);
        setContentView(R.layout.confirm_dialog2);
        title = findViewById(R.id.tv_ui_title);
        message = findViewById(R.id.tv_confirm_message);
        // Only cancel and confirm route clicks to onClick.
        setOnClickListener(findViewById(R.id.tv_ui_cancel), findViewById(R.id.tv_ui_confirm));
    }

    public ConfirmDialog2 setTitle(@StringRes int id) {
        title.setText(id);
        return this;
    }

    public ConfirmDialog2 setMessage(@StringRes int id) {
        message.setText(id);
        return this;
    }

    public ConfirmDialog2 setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Every click closes the dialog first. With no listener, a click does nothing else.
        dismiss();
        if (listener == null) {
            return;
        }
        // Anything but confirm is reported as cancel.
        if (view.getId() == R.id.tv_ui_confirm) {
            listener.onConfirm(getDialog());
        } else {
            listener.onCancel(getDialog());
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm(BaseDialog dialog);

        /**
         * Empty by default, so callers that only care about consent implement onConfirm alone.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
