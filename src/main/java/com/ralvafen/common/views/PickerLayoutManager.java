package com.ralvafen.common.views;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical picker wheel: scrolling snaps an item to the middle, and the item nearest the middle
 * is the picked one; the others fade and shrink with their distance from it.
 */
public class PickerLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private OnPickedListener listener;

    /**
     * Built only through Builder; the list is always vertical and not reversed.
     */
    private PickerLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // A RecyclerView takes one OnFlingListener, and attaching a snap helper over an existing
        // one throws, so an already set listener is left in place.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Shading is redone after every layout and scroll so alpha and scale match the current
        // positions.
        shade();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        shade();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reports only at idle, after the snap has settled. After detach recyclerView is null, so
        // nothing is reported.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null && recyclerView != null) {
            listener.onPicked(recyclerView, getPickedPosition());
        }
    }

    private void shade() {
        float middle = getHeight() / 2f;
        // Height is 0 before the first measure; returning avoids dividing by zero.
        if (middle <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float center = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            // share is 0 at the middle and 1 at the edge or beyond. With height 400, a child
            // centred at 300 gets share 0.5, alpha 0.7 and scale 0.9; at the edge alpha is 0.4 and
            // scale 0.8.
            float share = Math.min(1f, Math.abs(center - middle) / middle);
            child.setAlpha(1f - share * 0.6f);
            child.setScaleX(1f - share * 0.2f);
            child.setScaleY(1f - share * 0.2f);
        }
    }

    /**
     * The adapter position of the item nearest the middle; 0 when nothing is shown.
     */
    public int getPickedPosition() {
        float middle = getHeight() / 2f;
        View picked = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((getDecoratedTop(child) + getDecoratedBottom(child)) / 2f - middle);
            // Strictly less, so on a tie the earlier child wins.
            if (distance < best) {
                best = distance;
                picked = child;
            }
        }
        return picked == null ? 0 : getPosition(picked);
    }

    public void setOnPickedListener(OnPickedListener listener) {
        this.listener = listener;
    }

    /**
     * Hears the picked item once the wheel stops.
     */
    public interface OnPickedListener {
        void onPicked(RecyclerView recyclerView, int position);
    }

    public static final class Builder {

        private final Context context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(context);
        }
    }
}
