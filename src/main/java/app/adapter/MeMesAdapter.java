/*
 * Shows menu entries as a DrawableTextView with the entry's drawable on the left and its name as
 * text, with a divider line under every row except the last.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.MainMeListBean;

public class MeMesAdapter extends app.base.BaseItemAdapter<MainMeListBean> {

    public MeMesAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MeMesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MeMesViewHolder();
    }

    private final class MeMesViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        DrawableTextView drawableView;

        private View lineView;

        private MeMesViewHolder() {
            super(R.layout.item_main_mes);
            this.drawableView = findViewById(R.id.drawableTextView);
            this.lineView = findViewById(R.id.line);
        }

        @Override
        public void onBindView(int position) {
            drawableView.setLeftDrawable(getItem(position).getDrawable());
            drawableView.setText(getItem(position).getName());
            // The divider is hidden only under the last row: with 4 items, positions 0 to 2 show
            // it and position 3 hides it. Visibility is set both ways because a holder can be
            // recycled between last and non-last rows.
            lineView.setVisibility(position + 1 == getItemCount() ? View.GONE : View.VISIBLE);
        }
    }
}
