/*
 * Shows a list of image URLs as rounded images; each String item is passed straight to
 * ImgLoader.display.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

public final class TrendsAdapter extends app.base.BaseItemAdapter<String> {

    public TrendsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TrendsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrendsViewHolder();
    }

    private final class TrendsViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private final RoundedImageView avatarView;

        private TrendsViewHolder() {
            super(R.layout.trends_item);
            // The root view of trends_item is itself the RoundedImageView, so the item view is
            // cast rather than searched; a root of another type would throw ClassCastException
            // here.
            this.avatarView = (RoundedImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            ImgLoader.display(getContext(), getItem(position), avatarView);
        }
    }
}
