/*
 * Turns each UserBean into a speed_matching_item row showing avatar, name, information label and a
 * call button styled from the user's type fields. VIP users' names are drawn in red and other
 * names in a dark color. A tap on the call button clears executors through a new ExecutorManager,
 * then hands the row's position and user to the UserSelectListener given to setListener. With no
 * listener set, taps do nothing.
 */
package app.taldelia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

import app.util.LogUtils;

import task.ExecutorManager;

import app.base.BaseItemAdapter;
import app.base.BaseViewHolder;

public final class SpeedMatchingAdapter extends BaseItemAdapter<UserBean> {
    /**
     * Stays null until setListener is called. It is read at click time, so a listener set after
     * binding still receives taps.
     */
    private UserSelectListener listener;

    public void setListener(UserSelectListener listener) {
        this.listener = listener;
    }

    SpeedMatchingAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SpeedMatchingAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        return new ItemViewHolder();
    }

    /**
     * Inflates the row layout and looks up its four views once, in the constructor, so binding
     * only updates them.
     */
    private final class ItemViewHolder extends BaseViewHolder<BaseViewHolder<?>.BaseItemHolder>.BaseItemHolder {

        private RoundedImageView avatarView;
        private TextView nameView;
        private TextView labelView;
        private DrawableTextView callButton;

        ItemViewHolder() {
            super(R.layout.speed_matching_item);
            avatarView = findViewById(R.id.avatar);
            nameView = findViewById(R.id.name);
            labelView = findViewById(R.id.label);
            callButton = findViewById(R.id.bt_calling);
        }


        @Override
        public void onBindView(int position) {
            ImgLoader.displayAvatar(getContext(),getItem(position).getAvatar(),avatarView);
            nameView.setText(getItem(position).getUserNiceName());
            nameView.setTextColor(
                getColor(getItem(position).isVip()? R.color.red :
                    R.color.color_131313));
            labelView.setText(getItem(position).getInformation());
            callButton.setLeftDrawable(getItem(position).getTypeDr());
            callButton.setTextColor(getColor(getItem(position).getTypeColor()));
            callButton.setText(getString(R.string.chat_invite_accpet));
            callButton.setBackground(getItem(position).getTypeBg());

            // Each bind installs a new click listener that replaces the old one and captures the
            // position bound at that time.
            callButton.setOnClickListener(new View.OnClickListener(){
                @SingleClick
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        LogUtils.e("mBtCalling---"+position);
                        new ExecutorManager().clearExecutor();
                        listener.onSelected(position,getItem(position));
                    }
                }
            });
        }
    }
}
