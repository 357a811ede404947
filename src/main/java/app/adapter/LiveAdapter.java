/*
 * Shows user cards for a home list: an avatar, a nickname coloured by VIP status, an identity
 * badge, a label line, an online dot and a heart button. The mode given at construction is passed
 * to each item's getText to choose the label text. Taps on the heart are forwarded with the item
 * and its position to an optional OnHeartClickListener set through setActionListener; when no
 * listener is set, taps do nothing.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;
import com.ralvafen.one.bean.ChatLiveBean;

public class LiveAdapter extends app.base.BaseItemAdapter<ChatLiveBean> {

    private OnHeartClickListener listener;

    public void setActionListener(OnHeartClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passed to getText on every item to choose the label text; the one-argument constructor uses
     * 0.
     */
    private int mode;

    public LiveAdapter(Context context) {
        this(context, 0);
    }

    public LiveAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }


    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveViewHolder();
    }

    private final class LiveViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        ImageView coverView;

        ImageView identityView;

        TextView nameView;

        TextView labelView;

        View onLineView;

        ImageView heartRateView;

        private LiveViewHolder() {
            super(R.layout.item_main_home_lives);
            this.coverView = mItemView.findViewById(R.id.cover);
            this.identityView = mItemView.findViewById(R.id.identity);
            this.nameView = mItemView.findViewById(R.id.name);
            this.labelView = mItemView.findViewById(R.id.label);
            this.onLineView = mItemView.findViewById(R.id.on_line);
            this.heartRateView = mItemView.findViewById(R.id.heartRate);
        }

        /**
         * Reads the listener at tap time, so a listener set after rows are bound still receives
         * taps; position is the one captured when the row was last bound.
         */
        private void onHeartClicked(int position, View view) {
            if (listener != null) {
                listener.onHeartClick(getItem(position), position);
            }
        }

        @Override
        public void onBindView(int position) {
            //头像
            ImgLoader.displayAvatar(getContext(), getItem(position).getAvatar(), coverView);
            //姓名
            nameView.setText(getItem(position).getUserNiceName());
            //是否会员
            nameView.setTextColor(ContextCompat.getColor(getContext(), getItem(position).isVip() ? R.color.red : R.color.color_131313));
            //身份认证图标
            identityView.setImageDrawable(getItem(position).getAuthDr());

            // Falls back to getInformation when the mode text is null or empty: an item whose
            // getText(mode) returns "" shows its information text instead.
            labelView.setText(TextUtils.isEmpty(getItem(position).getText(mode)) ? getItem(position).getInformation() : getItem(position).getText(mode));
            //设置在线状态

            onLineView.setVisibility(getItem(position).isOnLineStatus() ? View.VISIBLE : View.GONE);
            //欢迎招呼
            heartRateView.setImageDrawable(ContextCompat.getDrawable(getContext(), getItem(position).isBeckoning() ? R.mipmap.ic_heart_rate1 : R.mipmap.ic_heart_rate));
            //招呼点击
            heartRateView.setOnClickListener(view -> onHeartClicked(position, view));
        }
    }

    public interface OnHeartClickListener {

        /**
         * postion is the adapter position the row had when it was last bound.
         */
        void onHeartClick(ChatLiveBean liveBean, int postion);
    }
}
