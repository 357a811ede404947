/*
 * Shows a list of title and body text pairs: each item's getT1 value fills the title view and its
 * getT2 value fills the content view.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.main.R;
import com.ralvafen.main.bean.AuthenticityBean;

public class AuthenticityTextAdapter extends app.base.BaseItemAdapter<AuthenticityBean.TextBean> {

    public AuthenticityTextAdapter(@NonNull Context context) {
        super(context);
    }


    @NonNull
    @Override
    public AuthenticityTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AuthenticityTextViewHolder();
    }

    private final class AuthenticityTextViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private TextView titleView;

        private TextView contentView;

        /**
         * Inflates authenticity_text_item and caches both text views here, so each bind only sets
         * text and does no view lookups.
         */
        private AuthenticityTextViewHolder() {
            super(R.layout.authenticity_text_item);
            this.titleView = findViewById(R.id.title);
            this.contentView = findViewById(R.id.content);
        }

        @Override
        public void onBindView(int position) {
            titleView.setText(getItem(position).getT1());
            contentView.setText(getItem(position).getT2());
        }
    }
}
