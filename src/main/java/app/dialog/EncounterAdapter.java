/*
 * Drives a user list where rows are picked by tapping, and keeps the picks in a map keyed by
 * adapter position. onItemClick enforces the limits. With maxSelect 1, a new tap replaces the old
 * pick; otherwise picks are added until maxSelect is reached, and then a toast reports the limit.
 * Only isSingleSelect reads minSelect, and it makes a picked row impossible to untap. onBindView
 * draws each checkbox from the map, so every change to the map is followed by a notify call.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvafen.common.R;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableCheckBox;
import com.ralvafen.common.glide.ImgLoader;

import java.util.HashMap;

import app.util.ToastUtils;
import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

final class EncounterAdapter extends BaseItemAdapter<UserBean> implements BaseViewHolder.OnItemClickListener {
    private int minSelect = 1;
    private int maxSelect = Integer.MAX_VALUE;
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, UserBean> selectedItems = new HashMap<>();

    void clearSelection() {
        selectedItems.clear();
    }

    int getMinSelect() {
        return minSelect;
    }

    /**
     * Returns the field itself, so callers that change it must refresh the list themselves.
     */
    HashMap<Integer, UserBean> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Single-select mode holds only when at most one item may be picked and the minimum is 1.
     */
    private boolean isSingleSelect() {
        return maxSelect == 1 && minSelect == 1;
    }

    void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    void setMinSelect(int minSelect) {
        this.minSelect = minSelect;
    }

    /**
     * Adds to any existing picks without checking maxSelect, then redraws every row.
     */
    void selectItems(int... indices) {
        for (int index : indices) {
            selectedItems.put(index, getItem(index));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns to single-select mode with a minimum of 1 but keeps any current selection.
     */
    void resetSelection() {
        setMaxSelect(1);
        setMinSelect(1);
    }

    EncounterAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public EncounterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EncounterViewHolder();
    }

    private final class EncounterViewHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {
        private RoundedImageView avatarImage;  // 头像
        private TextView nameText; // 名称
        private DrawableCheckBox checkBox;

        EncounterViewHolder() {
            super(R.layout.item_encounter);
            avatarImage = findViewById(R.id.img);
            nameText = findViewById(R.id.name);
            checkBox = findViewById(R.id.tv_select_checkbox);
        }

        @Override
        public void onBindView(int position) {
            ImgLoader.displayAvatar(getContext(), getItem(position).getAvatarThumb(), avatarImage);
            nameText.setText(getItem(position).getUserNiceName());
            checkBox.setChecked(selectedItems.containsKey(position));
            // The box mirrors the map, and how it is locked depends on whether maxSelect is 1.
            if (maxSelect == 1) {
                checkBox.setClickable(false);
            } else {
                checkBox.setEnabled(false);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (selectedItems.containsKey(position)) {
            // Untapping is refused only when both limits are 1. For example, maxSelect 1 with
            // minSelect 0 lets a tap clear the single pick.
            if (!isSingleSelect()) {
                selectedItems.remove(position);
                notifyItemChanged(position);
            }
        } else {
            // Clearing first makes the size check below 0 < 1, so in this mode the tap always
            // replaces the previous pick.
            if (maxSelect == 1) {
                selectedItems.clear();
                notifyDataSetChanged();
            }
            // Example: with maxSelect 3 and two picks, a third tap adds (2 < 3); a fourth tap
            // shows select_max_hint with 3 filled in.
            if (selectedItems.size() < maxSelect) {
                selectedItems.put(position, getItem(position));
                notifyItemChanged(position);
            } else {
                ToastUtils.show(String.format(getString(R.string.select_max_hint), maxSelect));
            }
        }
    }
}
