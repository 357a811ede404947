package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid: half the spacing on each side of a cell and the whole spacing under it. When
 * the list is wider than the maximum width, the cells keep to that width, centred. Cells are placed
 * by a GridLayoutManager's span sizes; for any other layout manager a row holds spanCount cells.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final int maxWidth;

    public GridSpaceDecoration(int spanCount, int spacingPx, int maxWidthPx) {
        this.spanCount = spanCount;
        this.spacing = spacingPx;
        this.maxWidth = maxWidthPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The view has no adapter position, for example while it is being removed, so its offsets
        // are left untouched.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans;
        int spanIndex;
        int spanSize;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spans = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spans);
            spanSize = lookup.getSpanSize(position);
        } else {
            spans = spanCount;
            // Other managers count each cell as one span, and the row starts every spanCount
            // positions.
            spanIndex = position % spanCount;
            spanSize = 1;
        }
        // The layout gives the cell the slot [spanIndex, spanIndex + spanSize) of the full width;
        // the insets move its edges to the same slot of the centred content width.
        float width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Caps the usable width and splits the rest into equal margins. For example, width 1200
        // and maxWidth 900 give extra = 150 on each side.
        float content = Math.min(width, maxWidth);
        float extra = (width - content) / 2f;
        float slotLeft = spanIndex * width / spans;
        float slotRight = (spanIndex + spanSize) * width / spans;
        float cellLeft = extra + spanIndex * content / spans;
        float cellRight = extra + (spanIndex + spanSize) * content / spans;
        // Continuing that example with 3 spans, cell 0 has slot 0..400 and target 150..450. That
        // gives left 150 and right -50, before the half spacings. Offsets can be negative. An odd
        // spacing loses a pixel: spacing 9 gives 4 on each side.
        outRect.left = Math.round(cellLeft - slotLeft) + spacing / 2;
        outRect.right = Math.round(slotRight - cellRight) + spacing / 2;
        outRect.top = 0;
        // Only below each cell, so the first row has no gap above it.
        outRect.bottom = spacing;
    }
}
