/*
 * Shows album photos as rounded thumbnails, loading each item's getThumb() image into the cover
 * view of album_item.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvafen.common.bean.PhotoBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

/**
 * There is a single view type, so every row uses the same holder.
 */
public final class PhotoAdapter extends app.base.BaseItemAdapter<PhotoBean> {

    public PhotoAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder();
    }

    private final class PhotoViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private RoundedImageView coverView;

        /**
         * The layout must provide a RoundedImageView with id cover; the holder keeps it, so each
         * bind only loads the image.
         */
        private PhotoViewHolder() {
            super(R.layout.album_item);
            this.coverView=findViewById(R.id.cover);
        }

        @Override
        public void onBindView(int position) {

            if (getItem(position).isPrivate())
            {
                ImgLoader.display(getContext(), getItem(position).getThumb(), coverView);
            }else
                ImgLoader.display(getContext(), getItem(position).getThumb(), coverView);


        }
    }

}
