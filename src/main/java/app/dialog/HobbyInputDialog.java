package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvafen.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bottom sheet for the hobbies: free text, plus tags that add or remove a hobby from it.
 * Hobbies are kept as one text separated by "、".
 */
public final class HobbyInputDialog extends MessageDialogBuilder<HobbyInputDialog> {

    private static final String SEPARATOR = "、";
    private static final int TAGS_PER_ROW = 4;

    private final EditText inputView;
    private final List<CheckBox> tagViews = new ArrayList<>();
    private HobbyListener listener;

    public HobbyInputDialog(Context context) {
        super(context);
        setCustomView(R.layout.hobby_input_dialog);
        inputView = findViewById(R.id.hobby_input);
        // Filters also apply to setText, so text rebuilt from tags is cut at 30 characters too.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        LinearLayout tagsView = findViewById(R.id.hobby_tags);
        String[] tags = context.getResources().getStringArray(R.array.hobby_tags);
        LinearLayout row = null;
        for (int i = 0; i < tags.length; i++) {
            // A new row starts every 4 tags. Ten tags make rows of 4, 4 and 2.
            if (i % TAGS_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                tagsView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            CheckBox tagView = (CheckBox) View.inflate(context, R.layout.hobby_tag_item, null);
            tagView.setText(tags[i]);
            tagView.setOnClickListener(v -> toggle(tagView));
            // Width 0 with weight 1 splits a row equally among its tags, so the 2 tags of a short
            // last row take half the width each.
            row.addView(tagView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tagViews.add(tagView);
        }
    }

    /**
     * Starts from the current hobbies: they fill the text and tick their tags.
     */
    public HobbyInputDialog setHint(String current) {
        inputView.setText(current);
        if (!TextUtils.isEmpty(current)) {
            inputView.setSelection(inputView.length());
        }
        List<String> items = split(current);
        for (CheckBox tagView : tagViews) {
            // A tag is ticked only when a trimmed item matches its text exactly.
            tagView.setChecked(items.contains(tagView.getText().toString()));
        }
        return this;
    }

    public HobbyInputDialog setListener(HobbyListener listener) {
        this.listener = listener;
        return this;
    }

    private void toggle(CheckBox tagView) {
        // The list is rebuilt from the current text, so hand-typed items survive and a tag is
        // never added twice.
        List<String> items = split(text());
        String tag = tagView.getText().toString();
        if (tagView.isChecked()) {
            if (!items.contains(tag)) {
                items.add(tag);
            }
        } else {
            // List.remove(Object) drops only the first matching item.
            items.remove(tag);
        }
        // Rewrites the text in joined form, e.g. " a、、b " becomes "a、b", then moves the cursor to
        // the end.
        inputView.setText(TextUtils.join(SEPARATOR, items));
        inputView.setSelection(inputView.length());
    }

    private String text() {
        Editable editable = inputView.getText();
        return editable == null ? "" : editable.toString().trim();
    }

    /**
     * Null or empty text gives an empty list. Blank pieces are dropped and the rest trimmed, so
     * "a、 、b" gives [a, b].
     */
    private static List<String> split(String text) {
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String item : Arrays.asList(text.split(SEPARATOR))) {
                if (!TextUtils.isEmpty(item.trim())) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    @Override
    public void onClick(View view) {
        autoDismiss();
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.save) {
            String content = text();
            // Both overloads are called, the text first and then the same text split into items.
            listener.onConfirm(getDialog(), content);
            listener.onConfirm(getDialog(), split(content));
        } else {
            listener.onCancel(getDialog());
        }
    }
}
