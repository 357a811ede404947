package com.ralvafen.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvafen.common.R;
import com.ralvafen.common.glide.ImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures, one a page, starting at the one tapped; "n/total" shows where the user is
 * and a tap on a picture closes the screen.
 */
public class ImagePreviewActivity extends AbsActivity {

    private static final String EXTRA_URLS = "imageUrls";
    private static final String EXTRA_POSITION = "imagePosition";

    /**
     * A null or empty list opens nothing. The position is not checked here; init clamps it.
     */
    public static void start(Context context, List<String> urls, int position) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(urls))
                .putExtra(EXTRA_POSITION, position);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void init() {
        List<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // A missing extra is treated as no pictures.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final int total = urls.size();
        // Clamps to 0..total-1. For example, 5 with 3 pictures gives 2 and -1 gives 0; with no
        // pictures, min gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), total - 1));
        TextView indicator = findViewById(R.id.tv_image_preview_indicator);
        ViewPager2 pager = findViewById(R.id.vp_image_preview);
        pager.setAdapter(new PreviewAdapter(urls));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int index) {
                // The page index is 0-based and the indicator is 1-based: page 0 of 3 shows as 1
                // of 3.
                indicator.setText(getString(R.string.image_preview_indicator, index + 1, total));
            }
        });
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(position, false);
        // The start page's text is set here directly rather than left to the callback.
        indicator.setText(getString(R.string.image_preview_indicator, position + 1, total));
    }

    /**
     * An inner class, not a static one, because pages use the activity's mContext and finish.
     */
    private final class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> urls;

        PreviewAdapter(List<String> urls) {
            this.urls = urls;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // ViewPager2 requires its pages to fill the pager, hence MATCH_PARENT both ways.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImgLoader.display(mContext, urls.get(position), (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }
}
