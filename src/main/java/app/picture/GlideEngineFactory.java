package app.picture;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * The image engine the picture picker draws its previews, grid and album covers with: Glide.
 */
public final class GlideEngineFactory {

    /**
     * One stateless engine is shared by every caller of createGlideEngine.
     */
    private static final GlideEngine ENGINE = new GlideEngine();

    private GlideEngineFactory() {
    }

    public static ImageEngine createGlideEngine() {
        return ENGINE;
    }

    private static final class GlideEngine implements ImageEngine {

        /**
         * A preview at its own size.
         */
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            // Nothing loads when assertValidRequest rejects the context, and the view keeps what
            // it showed.
            if (!ActivityCompatHelper.assertValidRequest(context)) {
                return;
            }
            Glide.with(context).load(url).into(imageView);
        }

        /**
         * A preview no larger than maxWidth x maxHeight.
         */
        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            if (!ActivityCompatHelper.assertValidRequest(context)) {
                return;
            }
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        /**
         * The small cover of an album in the album list.
         */
        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            if (!ActivityCompatHelper.assertValidRequest(context)) {
                return;
            }
            // The cover is decoded for 180 x 180 and then scaled by 0.5, so about 90 x 90. It is
            // cropped to a square before the 8 px corners are rounded, so the rounding fits the
            // cropped square.
            Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f)
                    .transform(new CenterCrop(), new RoundedCorners(8)).into(imageView);
        }

        /**
         * A cell of the picker's grid.
         */
        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            if (!ActivityCompatHelper.assertValidRequest(context)) {
                return;
            }
            // Grid cells are decoded for 200 x 200 and center-cropped, so the full-size file is
            // never loaded into a cell.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            // The same context check as the loads, so paused and resumed requests belong to the
            // same valid context.
            if (ActivityCompatHelper.assertValidRequest(context)) {
                Glide.with(context).pauseRequests();
            }
        }

        @Override
        public void resumeRequests(Context context) {
            if (ActivityCompatHelper.assertValidRequest(context)) {
                Glide.with(context).resumeRequests();
            }
        }
    }
}
