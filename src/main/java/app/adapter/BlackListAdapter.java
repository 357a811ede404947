/*
 * Shows the blocked-user list behind a fixed empty header row. Position 0 is always the header
 * (view type -1), and every other position p shows list entry p - 1, so getItemCount adds one and
 * removeItem shifts its notifications by one. Each user row stores its UserBean as the tag of its
 * cancel button, and one shared click listener reads that tag and passes the user id to
 * CommonHttpUtil.setBlack.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.main.R;

import app.base.BaseRecyclerAdapter;
import app.util.StringResources;
import app.util.StringUtils;

public class BlackListAdapter extends BaseRecyclerAdapter<UserBean> {

    private String searchIdLabel;

    public BlackListAdapter(Context context) {
        super(context);
        searchIdLabel = StringResources.getString(R.string.search_id);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header; with an empty list the count is 1 and only the header
        // shows.
        return super.getItemCount() + 1;
    }

    /**
     * Number of users without the header: 3 users give 3 here while getItemCount returns 4.
     */
    public int getListSize() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder has nothing to bind; a user row at position 2 binds list index 1.
        if (holder instanceof BlackViewHolder) {
            ((BlackViewHolder) holder).bind(mList.get(position - 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new HeadViewHolder(mInflater.inflate(R.layout.item_empty_head, parent, false));
        }
        return new BlackViewHolder(mInflater.inflate(R.layout.item_black, parent, false));
    }

    public void removeItem(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Only the first entry whose id matches is removed; a uid that is not in the list leaves
        // the adapter untouched.
        int index = -1;
        for (int i = 0, size = mList.size(); i < size; i++) {
            UserBean bean = mList.get(i);
            if (uid.equals(bean.getId())) {
                index = i;
                break;

            }
        }
        if (index >= 0 && index < mList.size()) {
            mList.remove(index);
            // Adapter positions run one ahead of list indexes because of the header, so removing
            // list index 0 is reported as position 1.
            notifyItemRemoved(index + 1);
            // Rebinds the rows from the removed position on, so holders after it pick up their new
            // positions.
            notifyItemRangeChanged(index + 1, getItemCount());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1;
        } else {
            return 0;
        }
    }

    private View.OnClickListener blackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!canClick()) {
                return;
            }
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            // The tag is set in bind, so it is the bean of the row whose cancel button was tapped.
            UserBean bean = (UserBean) tag;
            CommonHttpUtil.setBlack(bean.getId());
        }
    };

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }

    }


    class BlackViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;
        TextView idView;
        View cancelButton;

        public BlackViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            idView = itemView.findViewById(R.id.id_val);
            cancelButton = itemView.findViewById(R.id.btn_cancel);
            // The listener is attached once per holder; the row's user travels through the button
            // tag rather than through the listener.
            cancelButton.setOnClickListener(blackClickListener);
        }

        void bind(UserBean bean) {
            cancelButton.setTag(bean);
            ImgLoader.displayAvatar(mContext, bean.getAvatarThumb(), avatarView);
            nameView.setText(bean.getUserNiceName());
            idView.setText(StringUtils.contact(searchIdLabel, bean.getId()));
        }
    }
}
