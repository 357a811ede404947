/*
 * Shows ImUserBean rows with an avatar, a nickname with auth drawable, label text and a creation
 * time, drawing VIP users in red bold. Each row has two tap targets. The heartRate view opens
 * ChatRoomActivity for that user, passing its following and blacking flags, and the
 * swipeMenuLayout view opens the user's home page through AppRouter. No listener interface is
 * involved, because the holder starts both screens itself.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.main.R;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;
import app.util.AppRouter;

public class TemptingMeAdapter extends BaseItemAdapter<ImUserBean>{
    public TemptingMeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public TemptingMeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TemptingMeHolder();
    }
    private final class TemptingMeHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {
        /**
         * Kept as a plain View because it is only used as a click target.
         */
        View swipeMenuLayout;
        private RoundedImageView coverView;
        private DrawableTextView nameView;
        private TextView labelView;
        private TextView createTimeView;
        private ImageView heartRateView;

        private TemptingMeHolder() {
            super(R.layout.item_tempting_me);
            this.swipeMenuLayout = findViewById(R.id.swipeMenuLayout);
            this.coverView = findViewById(R.id.cover);
            this.nameView = findViewById(R.id.name);
            this.labelView = findViewById(R.id.label);
            this.createTimeView = findViewById(R.id.createtime);
            this.heartRateView = findViewById(R.id.heartRate);
        }

        @Override
        public void onBindView(int position) {
            ImgLoader.displayAvatar(getContext(), getItem(position).getAvatar(), coverView);
            this.createTimeView.setText(getItem(position).getCreatetime());
            this.nameView.setText(getItem(position).getUserNiceName());
            // Color and typeface are set for both VIP and non-VIP users, so a recycled row never
            // keeps the previous user's red bold style.
            this.nameView.setTextColor(getColor(getItem(position).isVip() ? R.color.red : R.color.color_131313));
            this.nameView.setTypeface(Typeface.defaultFromStyle(getItem(position).isVip() ? Typeface.BOLD: Typeface.NORMAL));
            this.nameView.setRightDrawable(getItem(position).getAuthDr());
            this.labelView.setText(getItem(position).getInformation());
            // Both lambdas capture this bind's position. The handlers fetch the item again only
            // when tapped.
            this.heartRateView.setOnClickListener(v -> onChatClick(position, v));
            this.swipeMenuLayout.setOnClickListener(v -> onHomeClick(position, v));
        }
        private void onChatClick(int position, View view) {
            //跳转到聊天室
            ChatRoomActivity.forward(getContext(),getItem(position), getItem(position).isFollowing() ,getItem(position).isBlacking(), false);
        }
        private void onHomeClick(int position, View view) {
            // Opens the home page using the id of the item at the captured position.
            AppRouter.forwardUserHome(getItem(position).getId());
        }
    }
}
