/*
 * Shows call-history rows: an avatar, a nickname styled by VIP status with an identity badge on
 * its right, a VIP icon, the call length and the time the record was added. Two taps are forwarded
 * to an optional OnItemActionListener. The say-hello area reports the item and its position
 * through onItemVideo, and the whole swipe row reports just the item through onItemClicks. Both
 * handlers read the listener when tapped, so it can be set after rows are bound, and with a null
 * listener both taps do nothing.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.main.R;

/**
 * 通话记录
 */
public class RecordingAdapter extends app.base.BaseItemAdapter<ImUserBean> {

    private OnItemActionListener listener;

    public void setActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public RecordingAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecordingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordingViewHolder();
    }

    private final class RecordingViewHolder extends app.base.BaseViewHolder<app.base.BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        /**
         * Kept only as the click target for the whole row, so plain View is enough.
         */
        View swipeMenuLayout;

        private RoundedImageView avatarView;

        private DrawableTextView nameView;
        //vip标识
        private ImageView vipView;
        //通话时长
        private TextView lengthView;
        //通话时间
        private TextView addTimeView;

        private LinearLayout sayHelloLayout;

        private RecordingViewHolder() {
            super(R.layout.item_video_recording);
            this.swipeMenuLayout = findViewById(R.id.swipeMenuLayout);
            this.avatarView = findViewById(R.id.avatar);
            this.nameView = findViewById(R.id.name);
            this.vipView = findViewById(R.id.vip);
            this.lengthView = findViewById(R.id.length);
            this.addTimeView = findViewById(R.id.addtime);
            this.sayHelloLayout = findViewById(R.id.say_hello);
        }

        private void onVideoClicked(int position, View view) {
            if (listener != null) {
                listener.onItemVideo(getItem(position), position);
            }
        }

        private void onItemClicked(int position, View view) {

            if (listener != null) {
                listener.onItemClicks(getItem(position));
            }
        }

        @Override
        public void onBindView(int position) {
            //头像
            ImgLoader.displayAvatar(getContext(), getItem(position).getAvatar(), avatarView);
            //名字
            nameView.setText(getItem(position).getUserNiceName());

            lengthView.setText(getItem(position).getLength());
            addTimeView.setText(getItem(position).getAddtime());

            //是否会员
            if (getItem(position).isVip()) {
                // The VIP icon switches between VISIBLE and INVISIBLE, not GONE, so its slot keeps
                // its space and the row does not shift between VIP and non-VIP users; the checks
                // skip setVisibility when the state already matches.
                if (vipView.getVisibility() != View.VISIBLE) {
                    vipView.setVisibility(View.VISIBLE);
                }
            } else {
                if (vipView.getVisibility() == View.VISIBLE) {
                    vipView.setVisibility(View.INVISIBLE);
                }
            }
            //设置文字颜色
            nameView.setTextColor(getColor(getItem(position).isVip() ? R.color.red : R.color.color_131313));
            // VIP names are bold and red, others normal weight in color_131313; colour and weight
            // are both set on every bind because recycled holders keep the previous row's style.
            nameView.setTypeface(Typeface.defaultFromStyle((getItem(position).isVip() ? Typeface.BOLD : Typeface.NORMAL)));
            //认证图标
            nameView.setRightDrawable(getItem(position).getAuthDr());

            //招呼点击
            sayHelloLayout.setOnClickListener(view -> onVideoClicked(position, view));
            // The lambdas capture the position at bind time, so the listener gets the index the
            // row had when it was last bound.
            swipeMenuLayout.setOnClickListener(view -> onItemClicked(position, view));
        }
    }

    public interface OnItemActionListener {

        void onItemClicks(ImUserBean bean);

        /**
         * postion is that bind-time position; onItemClicks receives no position.
         */
        void onItemVideo(ImUserBean bean, int postion);

    }
}
