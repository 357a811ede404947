package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.beauty.R;
import com.ralvafen.main.activity.DefaultBeautyActivity;

import java.util.List;

import app.base.BaseItemAdapter;
import app.config.UserManager;
import beauty.BeautyEffectListener;
import filter.FilterBean;

/**
 * The beauty panel, laid over the bottom of a screen's parent view (not a window): sliders for
 * whitening, skin smoothing and rosiness and a row of filters. Every change is told to the
 * BeautyEffectListener and kept in UserManager as the user's beauty settings (slider levels 0 to
 * 10, the filter's place in the row).
 */
public class BeautyDialog implements SeekBar.OnSeekBarChangeListener {

    private final ViewGroup parent;
    private final View contentView;
    private final View hideButton;
    private final SeekBar meiBaiBar;
    private final SeekBar moPiBar;
    private final SeekBar hongRunBar;
    private final FilterAdapter filterAdapter;
    private BeautyEffectListener effectListener;

    public BeautyDialog(Context context, ViewGroup parent) {
        this.parent = parent;
        // Not attached yet. The parent only supplies layout parameters until show adds the panel.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_beauty_panel, parent, false);
        hideButton = contentView.findViewById(R.id.btn_beauty_hide);
        hideButton.setOnClickListener(v -> hide());
        meiBaiBar = contentView.findViewById(R.id.seek_meibai);
        moPiBar = contentView.findViewById(R.id.seek_mopi);
        hongRunBar = contentView.findViewById(R.id.seek_hongrun);
        UserManager user = UserManager.getInstance();
        // A saved level becomes progress ten times larger, so level 3 shows as 30.
        meiBaiBar.setProgress(user.getMeiBaiVal() * 10);
        moPiBar.setProgress(user.getMoPiVal() * 10);
        hongRunBar.setProgress(user.getHongRunVal() * 10);
        // The listeners are set after the initial progress, so restoring the saved values does not
        // write them back or notify anyone.
        meiBaiBar.setOnSeekBarChangeListener(this);
        moPiBar.setOnSeekBarChangeListener(this);
        hongRunBar.setOnSeekBarChangeListener(this);

        List<FilterBean> filters = DefaultBeautyActivity.getFilterBeanList();
        int checked = user.getFilter();
        for (int i = 0; i < filters.size(); i++) {
            // Marks the saved filter. An index past the end of the row marks none.
            filters.get(i).setChecked(i == checked);
        }
        RecyclerView filterList = contentView.findViewById(R.id.beauty_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(context);
        filterAdapter.setData(filters);
        filterAdapter.setOnItemClickListener((recyclerView, itemView, position) -> onFilterClick(position));
        filterList.setAdapter(filterAdapter);
    }

    public void setEffectListener(BeautyEffectListener effectListener) {
        this.effectListener = effectListener;
    }

    /**
     * hide true takes away the panel's own hide button, for a screen where the panel always shows.
     */
    public void setHide(boolean hide) {
        hideButton.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void show() {
        // Added to the parent on the first show only. Later shows just make it visible again.
        if (contentView.getParent() == null) {
            parent.addView(contentView);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        contentView.setVisibility(View.GONE);
    }

    public boolean isShowed() {
        // Counts as showing only when it is both attached and visible.
        return contentView.getParent() != null && contentView.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the panel off its parent and stops telling the listener.
     */
    public void release() {
        // The listener is cleared, but a later show attaches the panel again, now silent.
        effectListener = null;
        if (contentView.getParent() != null) {
            parent.removeView(contentView);
        }
    }

    public void onDestroy() {
        release();
        filterAdapter.setData(null);
    }

    private void onFilterClick(int position) {
        List<FilterBean> filters = filterAdapter.getData();
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).setChecked(i == position);
        }
        // Rebinds the whole row, since both the old and the new choice change.
        filterAdapter.notifyDataSetChanged();
        UserManager.getInstance().setFilter(position);
        if (effectListener != null) {
            effectListener.onFilterChanged(filters.get(position));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The saved level drops the remainder, while the listener gets the raw progress. At 37 the
        // effect uses 37, the stored level is 3, and reopening shows 30.
        int level = progress / 10;
        if (seekBar == meiBaiBar) {
            UserManager.getInstance().setMeiBaiVal(level);
            if (effectListener != null) {
                effectListener.onMeiBaiChanged(progress);
            }
        } else if (seekBar == moPiBar) {
            UserManager.getInstance().setMoPiVal(level);
            if (effectListener != null) {
                effectListener.onMoPiChanged(progress);
            }
        } else if (seekBar == hongRunBar) {
            UserManager.getInstance().setHongRunVal(level);
            if (effectListener != null) {
                effectListener.onHongRunChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The filter row: each cell an icon and the filter's name; the chosen one is marked.
     */
    private static final class FilterAdapter extends BaseItemAdapter<FilterBean> {

        FilterAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The holder inflates its own layout. The parent argument is not used.
            return new FilterHolder();
        }

        private final class FilterHolder extends BaseItemHolder {
            private final ImageView iconView;
            private final TextView nameView;

            FilterHolder() {
                super(R.layout.item_beauty_filter);
                iconView = findViewById(R.id.filter_icon);
                nameView = findViewById(R.id.filter_name);
            }

            @Override
            public void onBindView(int position) {
                FilterBean bean = getItem(position);
                iconView.setImageResource(bean.getIcon());
                nameView.setText(bean.getFilter().getString(getContext()));
                // The selected state is what marks the chosen filter.
                getItemView().setSelected(bean.isChecked());
            }
        }
    }
}
