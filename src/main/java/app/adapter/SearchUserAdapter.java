/*
 * Lists UserBean search results with avatar, nickname with its auth drawable, id, fan count and a
 * VIP marker. Every holder attaches the one shared itemClickListener when it is created. bind
 * stores the row's bean as the view tag, and the listener reads it back, checks canClick and
 * passes the bean to mOnItemClickListener. The id and fans labels are read from string resources
 * once, when the adapter is built.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

import app.base.BaseRecyclerAdapter;
import app.util.StringResources;
import app.util.StringUtils;

/**
 * 搜索用户列表适配器
 */

public class SearchUserAdapter extends BaseRecyclerAdapter<UserBean> {

    public SearchUserAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new SearchUserHolder(mInflater.inflate(R.layout.item_search, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SearchUserHolder holder = (SearchUserHolder) viewHolder;
        UserBean bean = mList.get(position);
        holder.bind(bean);
    }

    class SearchUserHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        DrawableTextView nameView;
        TextView idView;
        TextView fansView;
        View vipView;

        public SearchUserHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            idView = itemView.findViewById(R.id.id_val);
            fansView = itemView.findViewById(R.id.fans);
            vipView = itemView.findViewById(R.id.vip);
            // One listener instance serves every row. It finds the row's user through the tag that
            // bind sets, not through a position.
            itemView.setOnClickListener(itemClickListener);
        }

        void bind(UserBean bean) {
            // Must happen on each bind. The shared click listener resolves the user from this tag,
            // and it returns early while the tag is still null.
            itemView.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatar(), avatarView);
            nameView.setText(bean.getUserNiceName());
            nameView.setRightDrawable(bean.getAuthDr());
            idView.setText(StringUtils.contact(idLabel, bean.getId()));
            // The fan count goes through StringUtils.toWan before it is joined with fansLabel.
            fansView.setText(StringUtils.contact(fansLabel, StringUtils.toWan(bean.getFansNumber())));
            // Visibility is changed only when it differs from the wanted state. Non-VIP rows use
            // INVISIBLE, which keeps the marker's space so the row layout does not shift.
            if (bean.isVip()) {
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

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // canClick comes from the base adapter. When it returns false the tap is dropped
            // before the tag is read.
            if (!canClick()) {
                return;
            }
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            UserBean bean = (UserBean) tag;
            if (mOnItemClickListener != null) {
                // The position argument is 0 for every row, so a receiver can identify the tapped
                // user only by the bean.
                mOnItemClickListener.onItemClick(bean, 0);
            }
        }
    };

    /**
     * Both labels are resolved through StringResources while the adapter is constructed, so they
     * already hold values before holders exist.
     */
    private String idLabel = StringResources.getString(R.string.search_id);
    private String fansLabel = StringResources.getString(R.string.search_fans);
}
