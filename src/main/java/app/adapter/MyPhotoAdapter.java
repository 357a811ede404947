/*
 * Lists the user's photos in a RecyclerView together with an add entry, choosing the row type from
 * the bean's isAdd flag. Photo rows store their adapter position in the view tag on bind. One
 * shared listener turns that position back into a PhotoBean for the base class's item listener.
 * The add row only forwards taps to OnAddClickListener. Photo rows are clipped to rounded corners
 * and show a status label unless the photo's status is 1.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;
import app.util.DensityUtils;
import app.util.StringResources;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;
import com.ralvafen.common.bean.PhotoBean;

/**
 * ================================================
 * <p>
 * 我的照片adapter，含添加按钮条目
 * ================================================
 */
public class MyPhotoAdapter extends BaseRecyclerAdapter<PhotoBean> {

    private OnAddClickListener actionListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener addClickListener;
    private String verifyStatusText;
    private String rejectStatusText;

    public MyPhotoAdapter(Context context) {
        super(context);
        // Looks up the bean by the position tag set in bind; the cast unboxes the Integer tag.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                int p = (int) obj;
                PhotoBean bean = mList.get(p);
                if (bean != null && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, p);
                }
            }
        };
        // The add entry carries no data, so this tap only signals the listener.
        addClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAddClick();
                }
            }
        };
        verifyStatusText = StringResources.getString(R.string.video_status_verify);
        rejectStatusText = StringResources.getString(R.string.video_status_reject);
    }

    /**
     * Any bean whose isAdd() is true becomes type -1, which onCreateViewHolder maps to the add
     * layout; all other beans use type 0.
     */
    @Override
    public int getItemViewType(int position) {
        PhotoBean photoBean = mList.get(position);
        // -1 为添加按钮条目
        if (photoBean.isAdd()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Add rows have nothing to bind, so only photo holders are filled.
        if (viewHolder instanceof PhotoViewHolder) {
            ((PhotoViewHolder) viewHolder).bind(mList.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == -1) {
            return new AddViewHolder(mInflater.inflate(R.layout.item_my_wall_add, viewGroup, false));
        } else {
            return new PhotoViewHolder(mInflater.inflate(R.layout.item_photo_my, viewGroup, false));
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(addClickListener);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView statusView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.img);
            statusView = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(itemClickListener);
        }

        void bind(PhotoBean photoBean, int position) {
            // The position is stored rather than the bean, so a click reads mList at that index
            // when the tap happens.
            itemView.setTag(position);
            // Clips the row to the outline below: a rectangle the size of the view with an 8dp
            // corner radius. It is computed on each outline query, so it follows the view's
            // current size.
            itemView.setClipToOutline(true);
            itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dp2px(8));
                }
            });
            ImgLoader.display(mContext, photoBean.getThumb(), thumbView);
            // Status 1 hides the label, 0 shows the verify text, and any other value shows the
            // reject text. INVISIBLE keeps the label's space.
            if (photoBean.getStatus() == 1) {
                if (statusView.getVisibility() == View.VISIBLE) {
                    statusView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (statusView.getVisibility() != View.VISIBLE) {
                    statusView.setVisibility(View.VISIBLE);
                }
                if (photoBean.getStatus() == 0) {
                    statusView.setText(verifyStatusText);
                } else {
                    statusView.setText(rejectStatusText);
                }
            }
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Sets the receiver for the add entry; while it is null, taps on that entry are ignored.
     */
    public void setActionListener(OnAddClickListener actionListener) {
        this.actionListener = actionListener;
    }
}
