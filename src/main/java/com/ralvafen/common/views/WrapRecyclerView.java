package com.ralvafen.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above its items and footer views below them. The adapter set
 * keeps its own positions (the headers do not shift them); getRealAdapter gives it back.
 */
public class WrapRecyclerView extends RecyclerView {

    private final FixedViewAdapter headerAdapter = new FixedViewAdapter();
    private final FixedViewAdapter footerAdapter = new FixedViewAdapter();
    private Adapter<?> realAdapter;

    public WrapRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Kept even when null, so getRealAdapter gives null and adjustSpanSize counts no items.
        realAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        // Each call wraps a new ConcatAdapter around the same header and footer adapters, so views
        // added before stay. Its default config keeps the view types of the three adapters apart.
        super.setAdapter(new ConcatAdapter(headerAdapter, adapter, footerAdapter));
    }

    /**
     * The adapter that was set (getAdapter gives the one with the headers and footers around it).
     */
    @Nullable
    public Adapter<?> getRealAdapter() {
        return realAdapter;
    }

    /**
     * Inflates the layout and shows it above the items.
     */
    public <V extends View> V addHeaderView(@LayoutRes int id) {
        // Passing the parent gives the root its layout params. With attachToRoot false the view is
        // only attached once the header adapter binds it.
        View view = LayoutInflater.from(getContext()).inflate(id, this, false);
        headerAdapter.add(view);
        // Unchecked cast: a V that does not match the layout's root type fails at the caller's
        // assignment.
        return (V) view;
    }

    public void addHeaderView(View view) {
        headerAdapter.add(view);
    }

    /**
     * Inflates the layout and shows it below the items.
     */
    public <V extends View> V addFooterView(@LayoutRes int id) {
        View view = LayoutInflater.from(getContext()).inflate(id, this, false);
        footerAdapter.add(view);
        return (V) view;
    }

    public void addFooterView(View view) {
        footerAdapter.add(view);
    }

    public int getHeaderViewsCount() {
        return headerAdapter.getItemCount();
    }

    public int getFooterViewsCount() {
        return footerAdapter.getItemCount();
    }

    /**
     * With a GridLayoutManager: headers and footers take a whole row.
     */
    public void adjustSpanSize() {
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) manager;
        // Counts are read on every lookup, so headers and footers added later still span. It must
        // be called after the layout manager is set, and it replaces any earlier lookup.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headers = headerAdapter.getItemCount();
                int items = realAdapter == null ? 0 : realAdapter.getItemCount();
                // With 2 headers, 5 items and 3 spans, positions 0-1 and 7 onwards take 3 spans,
                // and 2-6 take 1 each.
                return position < headers || position >= headers + items ? grid.getSpanCount() : 1;
            }
        });
    }

    /**
     * Shows a fixed list of views, one view type each.
     */
    private static final class FixedViewAdapter extends Adapter<ViewHolder> {

        private final List<View> views = new ArrayList<>();

        void add(View view) {
            views.add(view);
            // The new view is always last, so only that one position is reported.
            notifyItemInserted(views.size() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Each view gets its own type, and onCreateViewHolder uses the type as the index into
            // views.
            return position;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = views.get(viewType);
            // A view can have only one parent, so it is taken off an earlier one, e.g. after the
            // adapter is set again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            // the view is the only one of its kind, so it is never handed to a second holder
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return views.size();
        }
    }
}
