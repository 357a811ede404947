package app.adapter;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

import app.base.BaseRecyclerAdapter;

/**
 * The users a user follows: avatar, name, introduction and a follow button showing whether the
 * signed-in user follows that row's user. A tap on the row or on the button goes to the
 * ActionListener.
 */
public class FollowAdapter extends BaseRecyclerAdapter<UserBean> {

    private ActionListener actionListener;
    private final Drawable followDrawable;
    private final Drawable followedDrawable;
    private final int followTextColor;
    private final int followedTextColor;

    /**
     * Shared by every row, so the tapped bean is read from the view's tag set in bind. Both
     * listeners call canClick, so a row tap and a button tap also throttle each other.
     */
    private final View.OnClickListener itemClickListener = v -> {
        if (canClick() && actionListener != null && v.getTag() instanceof UserBean) {
            actionListener.onItemClick((UserBean) v.getTag());
        }
    };

    private final View.OnClickListener followClickListener = v -> {
        if (canClick() && actionListener != null && v.getTag() instanceof UserBean) {
            actionListener.onFollowClick((UserBean) v.getTag());
        }
    };

    public FollowAdapter(Context context) {
        super(context);
        // Loaded once and shared by every row's follow button. btn_follow_1 and white text show
        // "not following"; btn_follow_0 and grey text show "following".
        followDrawable = ContextCompat.getDrawable(context, R.drawable.btn_follow_1);
        followedDrawable = ContextCompat.getDrawable(context, R.drawable.btn_follow_0);
        followTextColor = ContextCompat.getColor(context, R.color.color_FFFFFF);
        followedTextColor = ContextCompat.getColor(context, R.color.color_787373);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FollowHolder(mInflater.inflate(R.layout.item_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FollowHolder) holder).bind(mList.get(position));
    }

    /**
     * Shows the new follow state of the row of toUid: isAttention 0 is not following, any other
     * value is following.
     */
    public void updateItem(String toUid, int isAttention) {
        // An empty id could match no row, so nothing is done.
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            UserBean bean = mList.get(i);
            if (bean != null && toUid.equals(bean.getId())) {
                // Stored as 1 or 0 only, so 2 is stored as 1.
                bean.setAttent(isAttention != 0 ? 1 : 0);
                notifyItemChanged(i);
                // Only the first row with this id is updated.
                break;
            }
        }
    }

    private final class FollowHolder extends RecyclerView.ViewHolder {

        private final ImageView avatarView;
        private final DrawableTextView nameView;
        private final DrawableTextView introView;
        private final DrawableTextView followButton;
        private final View vipView;

        FollowHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            introView = itemView.findViewById(R.id.introduce);
            followButton = itemView.findViewById(R.id.btn_follow);
            vipView = itemView.findViewById(R.id.vip);
            // Set once per holder; bind only swaps the tags these listeners read.
            itemView.setOnClickListener(itemClickListener);
            followButton.setOnClickListener(followClickListener);
        }

        void bind(UserBean bean) {
            // Must be set on every bind, since a reused holder would otherwise report the bean it
            // showed before.
            itemView.setTag(bean);
            followButton.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), avatarView);
            nameView.setText(bean.getUserNiceName());
            nameView.setRightDrawable(bean.getAuthDr());
            introView.setText(bean.getIntroduce());
            if (bean.isFollowing()) {
                followButton.setText(R.string.following);
                followButton.setBackground(followedDrawable);
                followButton.setTextColor(followedTextColor);
            } else {
                followButton.setText(R.string.follow);
                followButton.setBackground(followDrawable);
                followButton.setTextColor(followTextColor);
            }
            // INVISIBLE rather than GONE, so the row keeps the same layout whether or not the
            // badge shows.
            vipView.setVisibility(bean.isVip() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Taps on a row: the row itself, or its follow button.
     */
    public interface ActionListener {

        void onItemClick(UserBean bean);

        void onFollowClick(UserBean bean);
    }
}
