/*
 * Collects a non-empty greeting in a RegexEditText and hands the text to a DialogResultListener on
 * confirm. The confirm button and the keyboard's Done action share one path. An empty field shows
 * a toast and keeps the dialog open; otherwise the dialog auto-dismisses and onConfirm gets the
 * text. When the dialog is shown, focus and the soft keyboard are requested after a 500 ms delay.
 * Setters shape the field before showing and return this for chaining.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralvafen.common.R;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.views.edit.RegexEditText;

import app.util.ToastUtils;

public final class GreetingInputDialog
    extends InputDialogBuilder<GreetingInputDialog>
    implements BaseDialog.OnShowListener, TextView.OnEditorActionListener {

    private final RegexEditText inputView;

    @Nullable
    private DialogResultListener listener;

    public GreetingInputDialog(Context context) {
        super(context);
        setCustomView(R.layout.greeting_input_dialog);  // 设置布局

        inputView = findViewById(R.id.tv_input_message); // 获取控件
        inputView.setOnEditorActionListener(this);

        addOnShowListener(this);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_ui_confirm) {
            Editable text = inputView.getText();
            // A null or zero-length Editable counts as empty. Whitespace-only text passes, because
            // only the length is checked.
            if (text == null || text.length() < 1) {
                ToastUtils.show("招呼不能为空");
                return;
            }
            // The dismiss happens before the null-listener check, so the dialog closes even when
            // no listener is set.
            autoDismiss();
            if (listener == null) {
                return;
            }
            listener.onConfirm(getDialog(), text.toString());
        } else if (id == R.id.tv_ui_cancel) {
            autoDismiss();
            if (listener == null) {
                return;
            }
            listener.onCancel(getDialog());
        }
    }

    private void focusInput() {
        showKeyboard(inputView);
    }

    public GreetingInputDialog setContent(CharSequence text) {
        inputView.setText(text);

        // getText can be null, so the cursor move is skipped then, and also when the text is
        // empty.
        Editable editable = inputView.getText();
        if (editable == null) { return this; }

        int length = editable.length();
        if (length <= 0) { return this; }

        inputView.requestFocus();
        // Puts the cursor after the last character, for example at 5 for "hello".
        inputView.setSelection(length);
        return this;
    }

    public GreetingInputDialog setContent(@StringRes int stringId) {
        return setContent(getString(stringId));
    }

    public GreetingInputDialog setHint(CharSequence hint) {
        inputView.setHint(hint);
        return this;
    }

    public GreetingInputDialog setHint(@StringRes int stringId) {
        return setHint(getString(stringId));
    }

    public GreetingInputDialog setInputMax(int length) {
        // Replaces every filter on the view with this single LengthFilter, so any filter set
        // earlier is dropped.
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        inputView.setFilters(filters);
        return this;
    }

    public GreetingInputDialog setInputRegex(String regex) {
        inputView.setInputRegex(regex);
        return this;
    }

    public GreetingInputDialog setListener(DialogResultListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onShow(BaseDialog dialog) {
        // focusInput runs 500 ms later through postDelayed, not inside onShow itself.
        postDelayed(this::focusInput, 500);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Reuses the confirm handler, so Done gets the same empty check. Returning true
            // consumes the action.
            onClick(findViewById(R.id.tv_ui_confirm));
            return true;
        }
        return false;
    }
}
