package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat's pictures full screen over a parent view, swiped one to the next, opened on the
 * tapped one; a tap closes it.
 */
public class ChatImagePreviewPopup {

    private final Context context;
    private final ViewGroup parent;
    private FrameLayout root;

    public ChatImagePreviewPopup(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /**
     * files: the chat's pictures; file / position: the tapped one and its place among them;
     * width, height and drawable: the tapped thumbnail, shown until the file is read.
     */
    public void show(List<File> files, File file, int position, int adapterPosition, int width, int height, Drawable drawable) {
        // Only one overlay exists at a time; a new show replaces the one before.
        dismiss();
        // The caller's list is used without a copy. When it is null or empty, a new list holds
        // just the tapped file, even a null one.
        List<File> pages = files == null || files.isEmpty() ? new ArrayList<>() : files;
        if (pages.isEmpty()) {
            pages.add(file);
        }
        // The position is used if it is in range; otherwise the tapped file's place, or 0. For
        // example, position 7 with 5 pages and the file at 2 gives 2.
        int start = position >= 0 && position < pages.size() ? position : Math.max(0, pages.indexOf(file));
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        // Clickable, so taps on the black background do not reach the views beneath.
        root.setClickable(true);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's view is also its key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                File page = pages.get(index);
                // A missing page shows the thumbnail only at the start page; other missing pages
                // stay blank.
                if (page != null && page.exists()) {
                    image.setImageURI(Uri.fromFile(page));
                } else if (index == start) {
                    image.setImageDrawable(drawable);
                }
                image.setOnClickListener(v -> dismiss());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Jumps straight to the start page with no scroll, before the overlay is shown.
        pager.setCurrentItem(start, false);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return root != null;
    }

    public void dismiss() {
        if (root != null) {
            parent.removeView(root);
            root = null;
        }
    }
}
