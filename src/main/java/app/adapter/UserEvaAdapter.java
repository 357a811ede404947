/*
 * Lists UserEvaBean entries, each with an avatar, a VIP icon, a nickname with auth drawable, a
 * time and an ImpressGroup filled from getEvaList(). onBindViewHolder takes the bean by position
 * and the holder's bind fills the views. Tapping the avatar calls the static onAvatarClick, which
 * opens the home page for the entry's uid.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.UserEvaBean;
import com.ralvafen.one.custom.ImpressGroup;

import app.base.BaseRecyclerAdapter;
import app.util.AppRouter;

/**
 * 评论列表适配器
 */

public class UserEvaAdapter extends BaseRecyclerAdapter<UserEvaBean> {

    public UserEvaAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new UserEvaHolder(mInflater.inflate(R.layout.item_user_home_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast works because onCreateViewHolder creates a UserEvaHolder for every viewType.
        UserEvaHolder holder = (UserEvaHolder) viewHolder;
        UserEvaBean bean = mList.get(position);
        holder.bind(bean);
    }

    class UserEvaHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        ImageView vipView;
        DrawableTextView nameView;
        TextView timeView;
        ImpressGroup impressView;

        public UserEvaHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            vipView = itemView.findViewById(R.id.vip);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            impressView = itemView.findViewById(R.id.impress_group);
        }

        void bind(UserEvaBean bean) {
            ImgLoader.display(mContext, bean.getAvatar(), avatarView);
            nameView.setText(bean.getUserNiceName());
            // ImpressGroup.showData gets the bean's list on every bind, so a recycled row shows
            // only the current entry's items.
            impressView.showData(bean.getEvaList());
            timeView.setText(bean.getAddtime());
            nameView.setRightDrawable(bean.getAuthDr());
            // Non-VIP rows use GONE, which removes the icon's space, while VIP rows show it.
            vipView.setVisibility(bean.isIsvip() ? View.VISIBLE : View.GONE);
            // A new listener that captures the bean is set on each bind, so a tap opens the user
            // this holder most recently showed.
            avatarView.setOnClickListener(v -> onAvatarClick(bean, v));
        }
    }

    /**
     * Static because it needs only its arguments and AppRouter, not any adapter state. The View
     * argument is not read.
     */
    private static void onAvatarClick(UserEvaBean data, View v) {
        AppRouter.forwardUserHome(data.getUid());
    }
}
