package com.ralvafen.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Gaps between the items of a list: horizontal ones between items side by side (grid columns, a
 * horizontal list), vertical ones between rows; none at the outer edges. The gaps are painted in
 * the colour given (0: left clear) unless setOnlySetItemOffsetsButNoDraw(true).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final Paint paint = new Paint();
    private boolean onlyOffsets;

    public SpaceItemDecoration(Context context, int color, float horizontalDp, float verticalDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px, rounded to nearest. For example, 8 dp at density 2.75 is 22 px before the 0.5
        // and 23 px after it.
        horizontalSpace = (int) (horizontalDp * density + 0.5f);
        verticalSpace = (int) (verticalDp * density + 0.5f);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The same gap, in px, both ways; nothing painted.
     */
    public SpaceItemDecoration(int spacePx) {
        horizontalSpace = spacePx;
        verticalSpace = spacePx;
        // Colour 0 is fully transparent, so onDraw paints nothing.
        paint.setColor(0);
    }

    /**
     * True: only leave the gaps, paint nothing in them.
     */
    public void setOnlySetItemOffsetsButNoDraw(boolean onlyOffsets) {
        this.onlyOffsets = onlyOffsets;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no gap; RecyclerView has already zeroed outRect.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanIndex = lookup.getSpanIndex(position, spanCount);
            int spanSize = lookup.getSpanSize(position);
            // The first row is found by span group, so items wider than one span still place the
            // row right.
            boolean firstRow = lookup.getSpanGroupIndex(position, spanCount) == 0;
            spread(outRect, grid.getOrientation(), spanIndex, spanSize, spanCount, firstRow);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = staggered.getSpanCount();
            // A full-span item is treated as spanning from column 0 across all columns.
            int spanSize = params.isFullSpan() ? spanCount : 1;
            int spanIndex = params.isFullSpan() ? 0 : params.getSpanIndex();
            // Here the first line is taken as the first spanCount positions.
            spread(outRect, staggered.getOrientation(), spanIndex, spanSize, spanCount, position < spanCount);
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            // No gap before the first item, so the outer edge stays flush.
            outRect.left = position > 0 ? horizontalSpace : 0;
        } else {
            outRect.top = position > 0 ? verticalSpace : 0;
        }
    }

    private void spread(Rect outRect, int orientation, int spanIndex, int spanSize, int spanCount, boolean firstLine) {
        if (orientation == RecyclerView.VERTICAL) {
            // Each gap is shared between neighbours so every column loses the same width. With 3
            // columns and a 30 px gap: column 0 gets left 0 and right 20, column 1 left 10 and
            // right 10, column 2 left 20 and right 0. That leaves 30 px between each pair and none
            // at the edges.
            outRect.left = spanIndex * horizontalSpace / spanCount;
            outRect.right = horizontalSpace - (spanIndex + spanSize) * horizontalSpace / spanCount;
            outRect.top = firstLine ? 0 : verticalSpace;
        } else {
            outRect.top = spanIndex * verticalSpace / spanCount;
            outRect.bottom = verticalSpace - (spanIndex + spanSize) * verticalSpace / spanCount;
            outRect.left = firstLine ? 0 : horizontalSpace;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Colour 0 is fully transparent, so drawing would show nothing.
        if (onlyOffsets || paint.getColor() == 0) {
            return;
        }
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Reads the offsets this and any other decoration gave the child. It relies on a
            // layout manager being set while there are children.
            parent.getLayoutManager().calculateItemDecorationsForChild(child, offsets);
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // Fills the offset space just outside each child's margins. The top and bottom strips
            // span the full width, so the corners are covered too.
            canvas.drawRect(left - offsets.left, top, left, bottom, paint);
            canvas.drawRect(right, top, right + offsets.right, bottom, paint);
            canvas.drawRect(left - offsets.left, top - offsets.top, right + offsets.right, top, paint);
            canvas.drawRect(left - offsets.left, bottom, right + offsets.right, bottom + offsets.bottom, paint);
        }
    }
}
