package app.picture;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.im.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The picked pictures as a grid, each with a delete mark, followed by an add cell while fewer
 * than the most allowed are picked.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    private static final int TYPE_MEDIA = 0;
    private static final int TYPE_ADD = 1;

    /**
     * Hears taps in the grid.
     */
    public interface OnItemClickListener {
        /**
         * A picked picture was tapped (to preview it).
         */
        void onItemClick(View v, int position);

        /**
         * A picked picture was removed.
         */
        void DeletionComplete(int position);

        /**
         * The add cell was tapped.
         */
        void openPicture();
    }

    private final LayoutInflater inflater;
    private final ArrayList<LocalMedia> data;
    /**
     * The default is 9. A change in setSelectMax moves the add cell only after a notify.
     */
    private int selectMax = 9;
    private OnItemClickListener listener;

    public MediaAdapter(Context context, ArrayList<LocalMedia> data) {
        this.inflater = LayoutInflater.from(context);
        // A given list is used and changed in place by deletions. Only a null list gets a new,
        // empty one.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The picked pictures (the list itself: changes show after a notify).
     */
    public ArrayList<LocalMedia> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // The add cell is shown only while there is room. With a most of 9, three picked give 4
        // cells and nine picked give 9 cells.
        return data.size() < selectMax ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell always sits at data.size(), the last place. When the list is full, no
        // position reaches it.
        return position == data.size() ? TYPE_ADD : TYPE_MEDIA;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Both kinds of cell share one layout and their holders are reused, so each bind must set
        // the delete mark and the click listener again.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.mipmap.ic_add_image);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.openPicture();
                }
            });
            return;
        }
        LocalMedia media = data.get(position);
        // The real path is used when set; otherwise the path. A missing file shows the
        // placeholder.
        String path = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            ImgLoader.display(holder.itemView.getContext(), path, holder.image);
        } else {
            holder.image.setImageResource(R.drawable.bg_chat_image_placeholder);
        }
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // The place is read at tap time, because earlier deletions shift the cells.
            // NO_POSITION comes during an update, and an index at data.size() is the add cell.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index >= data.size()) {
                return;
            }
            data.remove(index);
            notifyItemRemoved(index);
            // Rebinds from the removed place to the end, add cell included. With 5 picked and
            // index 2 deleted, 4 remain, and 4 + 1 - 2 = 3 cells are rebound.
            notifyItemRangeChanged(index, data.size() + 1 - index);
            if (listener != null) {
                listener.DeletionComplete(index);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The place is taken at tap time and can be RecyclerView.NO_POSITION while the
                // grid is updating.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {

        final ImageView image;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
