/*
 * Shows a list of users as RecyclerView rows, each with an avatar, a name with an auth badge,
 * intro text, a follow button and a VIP mark. The two click listeners are built once in the
 * constructor and shared by every holder. On each bind, a holder puts its UserBean into the view
 * tags, so the shared listeners can tell which user was tapped and hand it to the
 * OnFansActionListener. The constructor also loads the drawables, colours and labels for both
 * follow-button states once, and bind reuses them. updateItem changes one user's mutual-follow
 * flag and asks RecyclerView to redraw only that row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;
import app.util.StringResources;

import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

/**
 * ================================================
 * <p>
 * 粉丝列表adapter
 * ================================================
 */
public class FansAdapter extends BaseRecyclerAdapter<UserBean> {

    /**
     * Shared by all rows: it reads the UserBean from the tapped row's tag and passes it to
     * onItemClick.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Receives row and button taps; while it is null, taps are dropped.
     */
    private OnFansActionListener listener;

    private View.OnClickListener followClickListener;
    private Drawable followDrawable;// 关注
    private Drawable followedDrawable;// 已关注
    private int followTextColor;// 关注
    private int followedTextColor;// 已关注
    /**
     * Follow-button label for a user who is not a mutual follower; mutualAttentionText is used
     * when they are.
     */
    private String closeText;
    private String mutualAttentionText;

    public FansAdapter(Context context) {
        super(context);
        closeText = StringResources.getString(R.string.return_to_close);
        mutualAttentionText = StringResources.getString(R.string.mutual_attention);
        followDrawable = ContextCompat.getDrawable(context, R.drawable.btn_follow_1);
        followedDrawable = ContextCompat.getDrawable(context, R.drawable.btn_follow_0);
        followTextColor = ContextCompat.getColor(context, R.color.color_FFFFFF);
        followedTextColor = ContextCompat.getColor(context, R.color.color_787373);
        // The tap is dropped when canClick() returns false or the view carries no bean tag.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                UserBean bean = (UserBean) obj;
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        };
        // Same guard as the row listener, but the tag comes from the follow button, so the tap
        // goes to onFollowClick instead.
        followClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                Object obj = v.getTag();
                if (obj == null) {
                    return;
                }
                UserBean bean = (UserBean) obj;
                if (listener != null) {
                    listener.onFollowClick(bean);
                }
            }
        };

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((FanViewHolder) viewHolder).bind(mList.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new FanViewHolder(mInflater.inflate(R.layout.item_fans, viewGroup, false));
    }

    class FanViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        DrawableTextView nameView;
        DrawableTextView introView;
        DrawableTextView followButton;
        View vipView;

        public FanViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            introView = itemView.findViewById(R.id.introduce);
            followButton = itemView.findViewById(R.id.btn_follow);
            vipView = itemView.findViewById(R.id.vip);
            // Listeners are attached once per holder; the bean they act on changes with each bind
            // through the tags set there.
            followButton.setOnClickListener(followClickListener);
            itemView.setOnClickListener(itemClickListener);
        }

        void bind(UserBean bean) {
            // Both tags are reset on every bind because holders are recycled, and a stale tag
            // would report the previous user.
            itemView.setTag(bean);
            followButton.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), avatarView);
            nameView.setText(bean.getUserNiceName());
            nameView.setRightDrawable(bean.getAuthDr());
            introView.setText(bean.getIntroduce());
            int sex = bean.getSexInt();
            Drawable coin = null;
            // Only sex value 1 gets the coin icon after the intro; any other value clears it, so a
            // recycled row does not keep an old icon.
            if (sex == 1) {
                coin = ContextCompat.getDrawable(mContext, R.mipmap.icon_coin);
            }
            introView.setRightDrawable(coin);
            // Both branches set all four button styles, so a recycled holder never mixes the two
            // states.
            if (bean.isHuFen()) {
                followButton.setText(mutualAttentionText);
                followButton.setLeftDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_mutual_attention));
                followButton.setBackground(followedDrawable);
                followButton.setTextColor(followedTextColor);
            } else {
                followButton.setText(closeText);
                followButton.setLeftDrawable(null);
                followButton.setBackground(followDrawable);
                followButton.setTextColor(followTextColor);
            }
            if (bean.isVip()) {
                // Visibility is written only when it differs; INVISIBLE keeps the mark's space, so
                // the row layout does not shift.
                if (vipView.getVisibility() != View.VISIBLE) {
                    vipView.setVisibility(View.VISIBLE);
                }
            } else {
                if (vipView.getVisibility() == View.VISIBLE) {
                    vipView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * Finds the first row whose user id equals toUid and stores its new mutual-follow state. A
     * null or empty toUid does nothing, and an id not in the list changes nothing.
     */
    public void updateItem(String toUid, int follow) {
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        int len = mList.size();
        for (int i = 0; i < len; i++) {
            UserBean bean = mList.get(i);
            if (bean != null && toUid.equals(bean.getId())) {
                // Follow values 1 and 2 both become 1, anything else becomes 0. For example,
                // follow 2 gives setIs_hufen(1), so the next bind shows the mutual label.
                if (follow == 2 || follow == 1) {
                    follow = 1;
                } else {
                    follow = 0;
                }
                bean.setIs_hufen(follow);
                // Only the matched row is redrawn, and the loop stops at the first match.
                notifyItemChanged(i, "payload");
                break;
            }
        }
    }

    public void setActionListener(OnFansActionListener actionListener) {
        this.listener = actionListener;
    }

    public interface OnFansActionListener {
        void onItemClick(UserBean userBean);

        void onFollowClick(UserBean userBean);
    }
}
