/*
 * Shows contacts as rows of avatar, nickname and signature, with a divider under every row except
 * the last. All holders share one click listener, which reads the UserBean that bind stored as the
 * row's tag. updateItem changes one bean's attention value in mList and redraws only that row.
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
import com.ralvafen.main.R;

import app.base.BaseRecyclerAdapter;

public class ContactsAdapter extends BaseRecyclerAdapter<UserBean> {

    public ContactsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactHolder vh = (ContactHolder) holder;
        vh.bind(mList.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactHolder( mInflater.inflate(R.layout.item_contacts, parent, false));
    }

   class ContactHolder extends RecyclerView.ViewHolder{

       ImageView avatarView;
       TextView nameView;
       TextView signView;
       View lineView;
       public ContactHolder(View itemView) {
           super(itemView);
           avatarView = itemView.findViewById(R.id.avatar);
           nameView = itemView.findViewById(R.id.name);
           signView = itemView.findViewById(R.id.sign);
           lineView = itemView.findViewById(R.id.line);
           // The shared listener is attached once per holder; the bean it reports is whatever bind
           // last put in the tag.
           itemView.setOnClickListener(itemClickListener);
       }

       void bind( UserBean bean,int position){
           itemView.setTag(bean);
           ImgLoader.displayAvatar(mContext,bean.getAvatarThumb(),avatarView);
           nameView.setText(bean.getUserNiceName());
           signView.setText(bean.getSignature());
           // The last row hides its divider; with 5 items, for example, only position 4 does.
           // INVISIBLE keeps that row the same height as the others.
           if (position == getItemCount() - 1) {
               if (lineView.getVisibility() == View.VISIBLE) {
                   lineView.setVisibility(View.INVISIBLE);
               }
           } else {
               if (lineView.getVisibility() != View.VISIBLE) {
                   lineView.setVisibility(View.VISIBLE);
               }
           }
       }
   }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are dropped while canClick() returns false, and rows without a tag are ignored.
            // The position passed on is always 0.
            if(!canClick()){
                return;
            }
            Object tag = v.getTag();
            if (tag != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((UserBean) tag, 0);
                }
            }
        }
    };

    /**
     * Walks mList in order to the first bean whose id equals uid, sets its attent value and
     * notifies only that index with a payload. For example, a match at index 3 calls
     * notifyItemChanged(3, "payload"). An empty uid does nothing, null entries are skipped, and no
     * match changes nothing.
     */
    public void updateItem(String uid, int attent){
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            UserBean bean = mList.get(i);
            if (bean == null) {
                continue;
            }
            String id = bean.getId();
            if (uid.equals(id)) {
                bean.setAttent(attent);
                notifyItemChanged(i,"payload");
                break;
            }
        }
    }
}
