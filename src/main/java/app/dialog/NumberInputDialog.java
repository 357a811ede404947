package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvafen.common.R;

/**
 * A bottom sheet with a number wheel and its unit: "cm" runs 100-250, "kg" 30-200, other units
 * 0-999. A current value outside the range starts the wheel at a usual value.
 */
public final class NumberInputDialog extends MessageDialogBuilder<NumberInputDialog> {

    private final NumberPicker picker;
    private IndexSelectListener listener;

    public NumberInputDialog(Context context, int current, String unit) {
        super(context);
        setCustomView(R.layout.number_input_dialog);
        picker = findViewById(R.id.number_picker);
        TextView unitView = findViewById(R.id.number_unit);
        unitView.setText(unit);
        int min = 0;
        int max = 999;
        // usual is the start value when current falls outside min..max: current 0 with "cm" starts
        // at 165, with "kg" at 55.
        int usual = 0;
        if ("cm".equals(unit)) {
            min = 100;
            max = 250;
            usual = 165;
        } else if ("kg".equals(unit)) {
            min = 30;
            max = 200;
            usual = 55;
        }
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The wheel stops at min and max instead of running on from max back to min.
        picker.setWrapSelectorWheel(false);
        picker.setValue(current >= min && current <= max ? current : usual);
    }

    public NumberInputDialog setListener(IndexSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Closes first, so the dialog goes away even when no listener is set.
        autoDismiss();
        if (listener == null) {
            return;
        }
        // Only the save button reports the value; any other button counts as a cancel.
        if (view.getId() == R.id.save) {
            listener.onSelected(getDialog(), picker.getValue());
        } else {
            listener.onCancel(getDialog());
        }
    }
}
