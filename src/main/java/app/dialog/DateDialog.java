package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.ralvafen.common.R;

/**
 * A bottom sheet with a date picker.
 */
public final class DateDialog extends MessageDialogBuilder<DateDialog> {

    private final DatePicker picker;
    private DateSelectListener listener;

    public DateDialog(Context context) {
        super(context);
        setCustomView(R.layout.date_dialog);
        picker = findViewById(R.id.date_picker);
    }

    /**
     * Starts the picker on a "yyyy-MM-dd" date.
     */
    public DateDialog setDate(String date) {
        String[] parts = date.split("-");
        // DatePicker months start at 0, so "1990-03-05" becomes updateDate(1990, 2, 5).
        picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        return this;
    }

    public DateDialog setListener(DateSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        autoDismiss();
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.save) {
            // Converted back to a 1-based month: picker month 2 is reported as 3.
            listener.onSelected(getDialog(), picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
        } else {
            listener.onCancel(getDialog());
        }
    }
}
