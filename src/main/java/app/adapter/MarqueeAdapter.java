/*
 * Supplies rows to a vertically scrolling marquee of users; each row shows an avatar, a nickname
 * and the last message. onCreateView inflates the row layout, and onBindView looks its views up
 * again each time and fills them from mDatas. A tap on a row hands that row's ImUserBean to the
 * ItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.main.R;

import java.util.List;

/**
 *    desc   : im
 */
public class MarqueeAdapter extends XMarqueeViewAdapter<ImUserBean> {

    private ItemClickListener listener;
    private Context context;

    public MarqueeAdapter(List<ImUserBean> mDatas, Context context) {
        super(mDatas);
        this.context  = context;
    }

    @Override
    public void onBindView(View marqueeView,View convertView, int position) {
        RoundedImageView avatar = convertView.findViewById(R.id.avatar);
        TextView nameView =  convertView.findViewById(R.id.name);
        TextView messageView =  convertView.findViewById(R.id.message);

        // With an empty list or a null entry, the row is left as it was and gets no new data or
        // click handler.
        if (mDatas.isEmpty() || mDatas.get(position) == null) {
            return;
        }

        ImgLoader.display(context,mDatas.get(position).getAvatar(),avatar);
        nameView.setText(mDatas.get(position).getUserNiceName());
        messageView.setText(mDatas.get(position).getLastMessage());
        // The handler reads mDatas when the tap happens, so it reports whatever item is at that
        // position then.
        convertView.setOnClickListener(v -> onItemClicked(position,v));
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_vertical_flipper, null);
    }

    private void onItemClicked(int position ,View v) {
        if (listener != null) {
            // Nothing happens until setActionListener has supplied a listener.
            listener.onItemClick(mDatas.get(position));
        }
    }

    public void setActionListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(ImUserBean item);
    }
}
