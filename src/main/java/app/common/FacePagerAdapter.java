package app.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.ralvafen.common.interfaces.OnFaceClickListener;

import java.util.List;

import app.media.FaceUtils;
import app.util.DensityUtils;

/**
 * The face panel's pages: up to 20 faces and a delete key per page, seven to a row.
 */
public class FacePagerAdapter extends PagerAdapter {

    private static final int PAGE_SIZE = 20;
    private static final int COLUMNS = 7;
    private static final String DELETE = "\u232B";

    private final Context context;
    private final OnFaceClickListener listener;
    private final List<String> faces = FaceUtils.getFaceNames();
    private final int faceSize;

    public FacePagerAdapter(Context context, OnFaceClickListener listener) {
        this.context = context;
        this.listener = listener;
        // 22 dp in pixels. It is used as the text size in px, twice over as the row height, and it
        // is passed along with each face tap.
        this.faceSize = DensityUtils.dp2px(22);
    }

    @Override
    public int getCount() {
        // Rounds up. For example, 45 faces give (45 + 19) / 20 = 3 pages, and no faces give no
        // pages.
        return (faces.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView page = new RecyclerView(context);
        page.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        int from = position * PAGE_SIZE;
        // Each page gets a view over faces, and the last page holds the remainder. For 45 faces,
        // page 2 gets indices 40 to 44, which is five faces.
        List<String> pageFaces = faces.subList(from, Math.min(from + PAGE_SIZE, faces.size()));
        page.setAdapter(new PageAdapter(pageFaces));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> pageFaces;

        PageAdapter(List<String> pageFaces) {
            this.pageFaces = pageFaces;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, faceSize);
            // Each row is twice the glyph size tall.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, faceSize * 2));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            // The slot one past the page's faces is the delete key. getItemCount adds it, so every
            // page, even a short last one, ends with delete.
            if (position == pageFaces.size()) {
                cell.setText(DELETE);
                cell.setOnClickListener(v -> listener.onFaceDeleteClick());
            } else {
                String name = pageFaces.get(position);
                cell.setText(FaceUtils.getEmoji(name));
                cell.setOnClickListener(v -> listener.onFaceClick(name, faceSize));
            }
        }

        @Override
        public int getItemCount() {
            return pageFaces.size() + 1;
        }
    }
}
