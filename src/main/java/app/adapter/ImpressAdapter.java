/*
 * Shows a list of ImpressBean entries, each as an ImpressTextViews that is given the whole bean,
 * plus a text view showing the bean's name. There is one view type, so every holder is an
 * ImpressViewHolder and each position maps straight to the same list index.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.R;
import com.ralvafen.one.bean.ImpressBean;
import com.ralvafen.one.custom.ImpressTextViews;

import app.base.BaseRecyclerAdapter;

public class ImpressAdapter extends BaseRecyclerAdapter<ImpressBean> {
    public ImpressAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ImpressViewHolder.
        ImpressViewHolder vh = (ImpressViewHolder) holder;
        vh.bind(mList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImpressViewHolder(mInflater.inflate(R.layout.item_impress_calc, parent, false));
    }

    class ImpressViewHolder extends RecyclerView.ViewHolder {

        ImpressTextViews impressView;
        TextView commentView;

        public ImpressViewHolder(View itemView) {
            super(itemView);
            impressView = itemView.findViewById(R.id.text);
            commentView = itemView.findViewById(R.id.comment);
        }

        void bind(ImpressBean bean) {
            // The whole bean goes to the custom view; the text view below uses only its name.
            impressView.setBean(bean);
            commentView.setText(bean.getName());
        }

    }
}
