/*
 * A dialog with one text field. The constructor places an input layout in the dialog, sends the
 * keyboard's done action through the same click path as the save button, and registers itself to
 * run when the dialog shows. On show it waits 500 ms before asking for the soft keyboard. Save and
 * cancel both call autoDismiss first and then report to the optional DialogResultListener: confirm
 * gets the field text, cancel gets only the dialog. Setters return this, so calls can be chained
 * before showing.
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

/**
 *    desc   : 可输入内容的对话框
 */
public final class InputDialog extends MessageDialogBuilder<InputDialog>
        implements BaseDialog.OnShowListener,
        TextView.OnEditorActionListener {

    /**
     * The text read on confirm; its length limit and allowed pattern come from setInputMax and
     * setInputRegex.
     */
    private final RegexEditText inputView;

    /**
     * When null, save and cancel still run autoDismiss but report nothing.
     */
    @Nullable
    private DialogResultListener listener;

    public InputDialog(Context context) {
        super(context);
        setCustomView(R.layout.input_dialog);
        inputView = findViewById(R.id.tv_input_message);
        // Routes IME actions to onEditorAction, where done is turned into a save click.
        inputView.setOnEditorActionListener(this);
        addOnShowListener(this);
    }

    /**
     * EditText 获取焦点
     */
    private void focusInput() {
        showKeyboard(inputView);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.save) {
            // autoDismiss runs before the listener check, so closing never depends on a listener
            // being set.
            autoDismiss();

            if (listener == null) {
                return;
            }

            final Editable editable = inputView.getText();
            // A null Editable is reported as an empty string, so onConfirm never receives null
            // text.
            listener.onConfirm(getDialog(), editable != null ? editable.toString() : "");
        } else if (id == R.id.cancel) {
            autoDismiss();

            if (listener == null) {
                return;
            }

            listener.onCancel(getDialog());
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Looks up the save view and passes it to onClick, so the done key takes exactly the
            // confirm path; any other action returns false and keeps the default handling.
            onClick(findViewById(R.id.save));
            return true;
        }
        return false;
    }

    @Override
    public void onShow(BaseDialog dialog) {
        // The keyboard request is deferred by 500 ms after the dialog appears instead of running
        // at once.
        postDelayed(this::focusInput, 500);
    }

    /**
     * 设置输入框内容
     */
    public InputDialog setContent(@StringRes int id) {
        return setContent(getString(id));
    }

    /**
     * 设置提示
     */
    public InputDialog setHint(@StringRes int id) {
        return setHint(getString(id));
    }

    /**
     * 设置输入框长度限制
     */
    public InputDialog setInputMax(int maxLength) {
        // Replaces all existing filters with one length filter; for example, setInputMax(10)
        // rejects characters beyond the tenth.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        inputView.setFilters(filters);
        return this;
    }

    /**
     * 设置输入约束
     */
    public InputDialog setInputRegex(String regex) {
        inputView.setInputRegex(regex);
        return this;
    }

    /**
     * 设置监听
     */
    public InputDialog setListener(DialogResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置输入框内容
     */
    public InputDialog setContent(CharSequence text) {
        inputView.setText(text);
        final Editable editable = inputView.getText();
        // A null or empty text leaves focus and cursor alone; otherwise the field takes focus and
        // the cursor moves to the end, so "abc" puts it at index 3.
        if (editable == null) {
            return this;
        }
        int length = editable.length();
        if (length <= 0) {
            return this;
        }
        inputView.requestFocus();
        inputView.setSelection(length);
        return this;
    }

    /**
     * 设置提示
     */
    public InputDialog setHint(CharSequence hint) {
        inputView.setHint(hint);
        return this;
    }

}
