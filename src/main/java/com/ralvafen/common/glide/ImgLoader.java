package com.ralvafen.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ralvafen.common.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Image loading through Glide: plain, with a placeholder, as a round avatar, with rounded corners
 * or blurred.
 */
public final class ImgLoader {

    private ImgLoader() {
    }

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void display(Context context, @DrawableRes int res, ImageView imageView) {
        Glide.with(context).load(res).into(imageView);
    }

    /**
     * The placeholder shows while loading and stays when the url is empty or fails.
     */
    public static void display(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * A circle-cropped avatar; a grey disc stands in while loading and when there is none.
     */
    public static void displayAvatar(Context context, String url, ImageView imageView) {
        // CircleCrop shapes only the loaded image. Glide does not transform placeholder or error
        // drawables, so the disc drawable is drawn as it is.
        Glide.with(context).load(url)
                .placeholder(R.drawable.img_loader_avatar)
                .error(R.drawable.img_loader_avatar)
                .transform(new CircleCrop())
                .into(imageView);
    }

    /**
     * Centre-cropped with corners rounded by radiusDp.
     */
    public static void displayRadius(Context context, String url, ImageView imageView, int radiusDp) {
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f))))
                .into(imageView);
    }

    /**
     * Blurred, for backgrounds; a larger radius blurs more.
     */
    public static void displayBlur(Context context, String url, ImageView imageView, int radius) {
        // A new BlurTransformation on every call still hits the cache, because equality goes by
        // radius alone.
        Glide.with(context).load(url).transform(new CenterCrop(), new BlurTransformation(radius)).into(imageView);
    }

    /**
     * A banner picture, filling its view.
     */
    public static void displayBean(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /**
     * Shrinks the picture by radius / 8 and box-blurs the small copy twice; the view scales it
     * back up, which smooths it further.
     */
    private static final class BlurTransformation extends BitmapTransformation {

        private static final String ID = "com.ralvafen.common.glide.ImgLoader.BlurTransformation";
        private static final int BOX_RADIUS = 4;

        private final int radius;

        BlurTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Radius 24 gives sample 3, so a 900x600 picture becomes 300x200. Radii below 16 give
            // 1 and keep the full size.
            int sample = Math.max(1, radius / 8);
            // At least 1 pixel each way, since createScaledBitmap rejects a zero width or height.
            int width = Math.max(1, toTransform.getWidth() / sample);
            int height = Math.max(1, toTransform.getHeight() / sample);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            // The blur is written into a mutable bitmap that is never toTransform, copied to
            // ARGB_8888 when needed, so the input bitmap is left unchanged.
            Bitmap out = small.isMutable() && small != toTransform ? small : small.copy(Bitmap.Config.ARGB_8888, true);
            // One ARGB int per pixel; getPixels fills it row by row with stride width.
            int[] pixels = new int[width * height];
            out.getPixels(pixels, 0, width, 0, 0, width, height);
            // Each round blurs along rows, then along columns. Repeating the round brings the
            // result closer to a Gaussian and spreads each pixel 2 * BOX_RADIUS = 8 pixels of the
            // small copy each way.
            for (int pass = 0; pass < 2; pass++) {
                pixels = boxBlur(pixels, width, height, true);
                pixels = boxBlur(pixels, width, height, false);
            }
            out.setPixels(pixels, 0, width, 0, 0, width, height);
            return out;
        }

        /**
         * One box-blur pass along rows (horizontal) or columns, each channel averaged over
         * 2 * BOX_RADIUS + 1 pixels, clamped at the edges.
         */
        private static int[] boxBlur(int[] in, int width, int height, boolean horizontal) {
            int[] out = new int[in.length];
            int lines = horizontal ? height : width;
            int length = horizontal ? width : height;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < length; i++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = i - BOX_RADIUS; k <= i + BOX_RADIUS; k++) {
                        // Clamps to the nearest edge pixel, so n is always 9. At i = 0 the first
                        // pixel counts 5 times out of 9.
                        int j = Math.min(length - 1, Math.max(0, k));
                        int c = in[horizontal ? line * width + j : j * width + line];
                        // >>> keeps alpha unsigned. Each sum stays at most 9 * 255, far inside an
                        // int.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    out[horizontal ? line * width + i : i * width + line] =
                            ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
            return out;
        }

        /**
         * equals, hashCode and updateDiskCacheKey all go by radius, so Glide's memory and disk
         * caches keep blurs of different radius apart and reuse equal ones. Keep the three in step
         * when adding a field.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + radius;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
        }
    }
}
