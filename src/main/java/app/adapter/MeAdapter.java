/*
 * Shows profile menu entries as a DrawableTextView with the entry's drawable on top and its name
 * as text. When the adapter is built with showTopIcon true, each holder sets the top drawable to
 * 24dp by 24dp once, at creation.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.MainMeListBean;

import app.util.DensityUtils;

public class MeAdapter extends app.base.BaseItemAdapter<MainMeListBean> {

    /**
     * Read only in the holder constructor, so changing it after holders exist does not resize the
     * icons they already show.
     */
    boolean showTopIcon;

    public MeAdapter(Context context) {
        this(context, false);
    }

    public MeAdapter(Context context, boolean showTopIcon) {
        super(context);
        this.showTopIcon = showTopIcon;
    }

    @NonNull
    @Override
    public MeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MeViewHolder();
    }

    private final class MeViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        DrawableTextView drawableView;

        private MeViewHolder() {
            super(R.layout.item_main_me);
            this.drawableView = findViewById(R.id.drawableTextView);
            if (showTopIcon) {
                // The 24dp size is converted to pixels for the screen density, so the icon keeps
                // the same physical size across screens.
                drawableView.setTopWidth(DensityUtils.dip2px(getContext(), 24.0), DensityUtils.dip2px(getContext(), 24.0));
            }
        }

        @Override
        public void onBindView(int position) {
            drawableView.setTopDrawable(getItem(position).getDrawable());
            drawableView.setText(getItem(position).getName());
        }
    }
}
