package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures picked for publishing, each with a remove button, followed by an add cell while fewer
 * than the maximum are picked.
 */
public class PickedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    /**
     * Caps the pictures; the add cell shows only while fewer than this are picked.
     */
    private final int maxCount;
    private final List<LocalMedia> pictures = new ArrayList<>();
    private final View.OnClickListener addClickListener;

    public PickedImageAdapter(Context context, int maxCount, View.OnClickListener addClickListener) {
        this.context = context;
        this.maxCount = maxCount;
        this.addClickListener = addClickListener;
    }

    public List<LocalMedia> getPictures() {
        return pictures;
    }

    /**
     * How many more may be picked.
     */
    public int getRemaining() {
        // 0 once the maximum is reached.
        return maxCount - pictures.size();
    }

    /**
     * Appends the picked pictures, as many as still fit.
     */
    public void addPictures(List<LocalMedia> list) {
        for (LocalMedia media : list) {
            // Pictures past the maximum are dropped: with max 9, 7 picked and 4 given, only the
            // first 2 are kept.
            if (pictures.size() < maxCount) {
                pictures.add(media);
            }
        }
        // Refreshes everything, since the add cell may disappear.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just after the last picture is the add cell.
        return position < pictures.size() ? TYPE_PICTURE : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ADD ? R.layout.item_picked_image_add : R.layout.item_picked_image;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(addClickListener);
            return;
        }
        ImageView imageView = holder.itemView.findViewById(R.id.img);
        ImgLoader.display(context, pictures.get(position).getAvailablePath(), imageView);
        holder.itemView.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            // Read at tap time, since removals shift positions; -1 for no position fails the check
            // and is ignored.
            int index = holder.getAdapterPosition();
            if (index >= 0 && index < pictures.size()) {
                pictures.remove(index);
                // Refreshes everything, since the add cell may come back.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // With max 9 and 3 picked, 4 cells; with 9 picked, 9 cells and no add cell.
        return pictures.size() < maxCount ? pictures.size() + 1 : pictures.size();
    }
}
