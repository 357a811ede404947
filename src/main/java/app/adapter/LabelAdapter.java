package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.im.R;

import app.base.BaseItemAdapter;

/**
 * The chat's quick phrases: a tap sends one.
 */
public class LabelAdapter extends BaseItemAdapter<String> {

    /**
     * Starts empty; the phrases come in through setData or addData.
     */
    public LabelAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public LabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LabelHolder();
    }

    private final class LabelHolder extends BaseItemHolder {

        private final TextView textView;

        LabelHolder() {
            super(R.layout.item_chat_label);
            textView = findViewById(R.id.text);
        }

        @Override
        public void onBindView(int position) {
            // The phrase is shown as it is.
            textView.setText(getItem(position));
        }
    }
}
