package app.taldelia;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.ralvafen.main.R;

import app.dialog.BaseDialogFragment;

/**
 * The home grid's filter panel: the sex (0 all, 1 male, 2 female) and the chat type (0 all,
 * 1 video, 2 voice) to list, opened with the current ones ("mainHomeSex", "chatType"); confirm
 * hands the chosen ones to the listener.
 */
public class FilterDialogFragment extends BaseDialogFragment {

    public interface OnFilterListener {
        void onFilter(byte sexFilter, byte chatTypeFilter);
    }

    private OnFilterListener listener;

    public void setActionListener(OnFilterListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.ChargeDialogStyle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_main_filter;
    }

    @Override
    protected boolean isDismissible() {
        return true;
    }

    @Override
    protected void setupWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and docked to the bottom of the screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        RadioGroup sex = (RadioGroup) findViewById(R.id.filter_sex);
        RadioGroup chatType = (RadioGroup) findViewById(R.id.filter_type);
        // Without arguments, getByte gives 0, so both groups open on "all". Each value is a child
        // index, so it must be 0 to 2, and the buttons must be each group's only children, in
        // value order.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((RadioButton) sex.getChildAt(args.getByte("mainHomeSex"))).setChecked(true);
        ((RadioButton) chatType.getChildAt(args.getByte("chatType"))).setChecked(true);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFilter(checked(sex), checked(chatType));
            }
            // Closes after the listener is called, and also when no listener is set.
            dismiss();
        });
        return dialog;
    }

    private static byte checked(RadioGroup group) {
        // The checked button's place among its siblings is the filter value. A button is checked
        // on open, and taps cannot clear a RadioGroup.
        return (byte) group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }
}
