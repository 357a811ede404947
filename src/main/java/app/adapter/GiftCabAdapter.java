/*
 * Fills RecyclerView rows from a list of GiftCabBean items, each row showing a thumbnail, a name
 * and a count. onCreateViewHolder inflates item_gift_cab into a GiftCabHolder, which looks up its
 * three views once. onBindViewHolder then takes the bean at the position from mList and hands it
 * to the holder's bind. Every row builds its count text from the one adapter-level countLabel
 * field.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.GiftCabBean;

import java.util.List;

import app.base.BaseRecyclerAdapter;
import app.util.StringUtils;

public class GiftCabAdapter extends BaseRecyclerAdapter<GiftCabBean> {

    public GiftCabAdapter(Context context) {
        super(context);
    }

    public GiftCabAdapter(Context context, List<GiftCabBean> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new GiftCabHolder(mInflater.inflate(R.layout.item_gift_cab, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast works because onCreateViewHolder returns a GiftCabHolder for every viewType.
        // Adding a second holder type without changing this line would throw ClassCastException.
        GiftCabHolder holder = (GiftCabHolder) viewHolder;
        GiftCabBean bean = mList.get(position);
        holder.bind(bean);
    }

    class GiftCabHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView countView;

        public GiftCabHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
        }

        void bind(GiftCabBean bean) {
            // mContext and the three views are read again on every bind, so a recycled holder
            // shows only the new bean's data.
            ImgLoader.display(mContext, bean.getThumb(), iconView);
            nameView.setText(bean.getName());
            // For a bean whose num is 5, StringUtils.contact receives "x" and 5.
            countView.setText(StringUtils.contact(countLabel, bean.getNum()));
        }
    }

    /**
     * Although this field is declared below the holder class, it is assigned while the adapter is
     * constructed, so it is already set when rows are bound.
     */
    private String countLabel = "x";

}
