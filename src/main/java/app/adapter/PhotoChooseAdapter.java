/*
 * Shows photos of which at most one can be selected. A shared click listener reads the row
 * position from the tag, clears the previous selection, marks the tapped bean and redraws both
 * rows with a payload. checkedPosition records the selected index for getCheckedPhoto. A bind with
 * a payload only swaps the check icon, while a bind without one also sets the tag and loads the
 * image.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;
import com.ralvafen.common.bean.PhotoBean;

import java.util.List;

/**
 * ================================================
 * <p>
 * 单选照片adapter
 * ================================================
 */
public class PhotoChooseAdapter extends BaseRecyclerAdapter<PhotoBean> {

    private View.OnClickListener itemClickListener;
    /**
     * Index of the selected bean in mList; -1 means nothing is selected.
     */
    private int checkedPosition = -1;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    public PhotoChooseAdapter(Context context) {
        super(context);
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                int p = (int) obj;
                // Tapping the selected row again does nothing, so a tap cannot clear the
                // selection. For example, with checkedPosition 2, tapping row 5 unchecks bean 2,
                // checks bean 5, redraws rows 2 and 5, and sets checkedPosition to 5.
                if (p != checkedPosition) {
                    // The range check covers the first selection (-1) and an index that lies
                    // beyond a list that has since shrunk.
                    if (checkedPosition >= 0 && checkedPosition < mList.size()) {
                        PhotoBean bean = mList.get(checkedPosition);
                        bean.setChecked(false);
                        notifyItemChanged(checkedPosition, "payload");
                    }
                    PhotoBean bean = mList.get(p);
                    bean.setChecked(true);
                    notifyItemChanged(p, "payload");
                    checkedPosition = p;
                }
            }
        };
        checkedDrawable = ContextCompat.getDrawable(context, R.mipmap.o_checked_1);
        uncheckedDrawable = ContextCompat.getDrawable(context, R.mipmap.o_checked_0);
    }

    /**
     * Returns null when nothing is selected or the stored index lies outside the current list.
     */
    public PhotoBean getCheckedPhoto() {
        if (checkedPosition < 0 || checkedPosition >= mList.size()) {
            return null;
        }
        return mList.get(checkedPosition);
    }

    /**
     * Passes a non-null payload, so this overload only refreshes the check icon and does not set
     * the tag or load the image.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((ChooseViewHolder) viewHolder).bind(mList.get(position), position, "payload");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list becomes null, which asks bind for a full bind; otherwise the first
        // payload selects the partial refresh.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        ((ChooseViewHolder) holder).bind(mList.get(position), position, payload);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ChooseViewHolder(mInflater.inflate(R.layout.item_photo_wall_choose, viewGroup, false));
    }

    class ChooseViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView checkView;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.img);
            checkView = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(itemClickListener);
        }

        void bind(PhotoBean photoBean, int position,Object payload) {
            // payload为空时完整绑定，否则只刷新选中状态
            if (payload==null){
                itemView.setTag(position);
                ImgLoader.display(mContext, photoBean.getThumb(), photoView);
            }
            // Runs on every bind, so the icon always matches the bean's checked flag.
            checkView.setBackground(photoBean.isChecked() ? checkedDrawable : uncheckedDrawable);
        }
    }

}
