/*
 * Shows greeting text rows, each with its content, a review-status label and a delete button.
 * onBindView derives the label's background, visibility and text from the item status. The delete
 * button calls onDeleteClick, which forwards to the GreetingDeleteListener set through
 * setActionListener. Deletes are ignored while no listener is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.main.R;
import com.ralvafen.main.bean.GreetingBean;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

public class GreetingTextAdapter extends BaseItemAdapter<GreetingBean> {
    public GreetingTextAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Null until setActionListener is called. onDeleteClick checks it on every tap.
     */
    private GreetingDeleteListener deleteListener;

    public void setActionListener(GreetingDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    public GreetingTextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GreetingTextHolder();
    }


    public interface GreetingDeleteListener {

        void onItemDelete(GreetingBean bean, int position);
    }


    private final class GreetingTextHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private TextView statusView;
        private TextView contentView;
        private ImageView deleteView;

        private GreetingTextHolder() {
            super(R.layout.item_greeting_text_settings);
            this.statusView = findViewById(R.id.greeting_audit_status);
            this.contentView = findViewById(R.id.text);
            this.deleteView = findViewById(R.id.delete);
        }

        @Override
        public void onBindView(int position) {
            // Status 1 gives no background, status 0 gives the in-review background, and any other
            // value gives the refused background. A null background also clears one left by a
            // recycled row.
            Drawable drawable =
                    getItem(position).getStatus() == 1 ? null :
                            getDrawable(getItem(position).getStatus() == 0 ? R.drawable.bg_greeting_audit_status : R.drawable.bg_greeting_audit_status_refuse);
            statusView.setBackground(drawable);
            statusView.setVisibility(getItem(position).getStatus() == 1 ? View.GONE : View.VISIBLE);
            // The text is set even for status 1, but the label is hidden there. Otherwise 0 shows
            // "审核中" and every other status shows "已拒绝".
            statusView.setText(getItem(position).getStatus() == 0 ? "审核中" : "已拒绝");
            contentView.setText(getItem(position).getContent());
            // Set again on each bind so the captured position belongs to the row now shown. The
            // item itself is fetched only when tapped.
            deleteView.setOnClickListener(v -> onDeleteClick(position, v));
        }

        private void onDeleteClick(int position, @NonNull View view) {
            if (deleteListener != null) {
                deleteListener.onItemDelete(getItem(position), position);
            }
        }
    }
}
