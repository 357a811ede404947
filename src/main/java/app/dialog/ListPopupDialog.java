package app.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices rising from the bottom, with a cancel row under it. A tap on row i closes it
 * and reports (dialog, i, text); cancel closes it and reports onCancel.
 */
public final class ListPopupDialog extends BaseDialog.BaseDialogBuilder<ListPopupDialog> {

    private final LinearLayout listLayout;
    /**
     * A private copy, so the caller changing its list later does not change what a tap reports.
     */
    private final List<String> items = new ArrayList<>();
    private SelectListener2<String> listener;

    public ListPopupDialog(Context context) {
        super(context);
        setContentView(R.layout.list_popup_dialog);
        setAnimStyle(AnimAction.ANIM_BOTTOM);
        setGravity(Gravity.BOTTOM);
        listLayout = findViewById(R.id.ll_list_popup);
        setOnClickListener(R.id.tv_list_popup_cancel);
    }

    public ListPopupDialog setList(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Each call rebuilds all rows from the new list.
        listLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            listLayout.addView(createRow(i, items.get(i)));
        }
        return this;
    }

    public ListPopupDialog setListener(SelectListener2<String> listener) {
        this.listener = listener;
        return this;
    }

    private View createRow(int index, String text) {
        Context context = getContext();
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(ContextCompat.getColor(context, R.color.color_131313));
        row.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FFFFFF));
        // Row height: 50dp converted to pixels for this screen.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Every row except the first gets a 1px top margin, which leaves a thin gap between rows.
        params.topMargin = index == 0 ? 0 : 1;
        row.setLayoutParams(params);
        row.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The index is fixed when the row is built. setList rebuilds the rows and the
                // items together, so index and text stay matched.
                listener.onSelected(getDialog(), index, items.get(index));
            }
        });
        return row;
    }

    @Override
    public void onClick(View view) {
        // Cancel is the only view registered for onClick. Rows have their own listeners.
        if (view.getId() == R.id.tv_list_popup_cancel) {
            dismiss();
            if (listener != null) {
                listener.onCancel(getDialog());
            }
        }
    }
}
