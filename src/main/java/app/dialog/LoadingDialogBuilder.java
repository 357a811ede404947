package app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.ralvafen.common.R;

/**
 * A spinner with a message, shown while a request runs.
 */
public final class LoadingDialogBuilder extends BaseDialog.BaseDialogBuilder<LoadingDialogBuilder> {

    private final TextView message;

    public LoadingDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.loading_dialog);
        // Back and outside taps cannot close it, so whoever shows it must dismiss it when the
        // request ends.
        setCancelable(false);
        message = findViewById(R.id.tv_loading_message);
    }

    public LoadingDialogBuilder setMessage(String text) {
        message.setText(text);
        return this;
    }
}
