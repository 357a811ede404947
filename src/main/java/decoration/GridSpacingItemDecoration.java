package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives grid items equal gaps, with or without outer edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /** spanCount 列数 */
    private final int spanCount;
    /** 间距 */
    private final int spacing;
    /** 是否包含边 */
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // item position
        int position = parent.getChildAdapterPosition(view);
        // item column
        int column = position % spanCount;

        // With spanCount 3 and spacing 30, including edges gives columns left/right 30/10, 20/20
        // and 10/30. Without edges they get 0/20, 10/10 and 20/0. Either way, each gap between
        // cells adds up to 30.
        if (includeEdge) {
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.left = spacing - column * spacing / spanCount;
            // (column + 1) * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // column * ((1f / spanCount) * spacing)
            outRect.left = column * spacing / spanCount;
            // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        // Including edges, only the first row gets top spacing and every item gets bottom spacing,
        // which separates the rows. Without them, every row but the first gets top spacing.
        if (includeEdge) {
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else if (position >= spanCount) {
            outRect.top = spacing; // gap above the row
        }
    }
}
