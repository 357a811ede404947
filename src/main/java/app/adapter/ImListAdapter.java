/*
 * Binds the conversation list. Each row shows the peer's avatar, name, VIP styling, last message,
 * time, density, unread count and a check state, plus swipe-menu buttons to pin or delete.
 * onBindView reads the ImUserBean through getItem for every field. Each bind also replaces the
 * click handlers, so delete, pin and row taps report the position currently shown. Every tap goes
 * through a private handler that does nothing while no ActionListener is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.main.R;

import app.util.StringUtils;
import app.base.BaseItemAdapter;

/**
 *    desc   : IM 列表
 */
public class ImListAdapter extends BaseItemAdapter<ImUserBean> {

    /**
     * Optional; it stays null until setActionListener is called, and until then taps are ignored.
     */
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public ImListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ImListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImListHolder();
    }

    private final class  ImListHolder extends BaseItemHolder {

        View  swipeMenuLayout;
        ImageView avatar;
        DrawableTextView nameView;
        ImageView vipIcon;
        TextView  lastMessageView;
        TextView  timeView;
        TextView unReadCountView;
        TextView toppingsView;
        View  deleteView;
        TextView   intimacyText;
        CheckBox checkBox;
        private ImListHolder() {
            super(R.layout.item_im_list);
            swipeMenuLayout = findViewById(R.id.swipeMenuLayout);
            avatar = findViewById(R.id.avatar);
            nameView = findViewById(R.id.name);
            vipIcon = findViewById(R.id.vip);
            lastMessageView = findViewById(R.id.msg);
            timeView = findViewById(R.id.time);
            unReadCountView = findViewById(R.id.red_point);
            toppingsView = findViewById(R.id.btn_toppings);
            deleteView = findViewById(R.id.btn_delete);
            intimacyText = findViewById(R.id.intimacy);
            checkBox = findViewById(R.id.CheckBox);
        }

        @Override
        public void onBindView(int position) {
            // Pinned rows get a tinted background and the others get the plain one. Setting it on
            // every bind stops a recycled row from keeping the pinned tint.
            swipeMenuLayout.setBackgroundColor(getColor(getItem(position).isPinned() ? R.color.color_FFFFF1F9 : R.color.color_FFFFFF));
            ImgLoader.displayAvatar(getContext(),getItem(position).getAvatar(),avatar);
            nameView.setText(getItem(position).getUserNiceName());
            if (getItem(position).isVip()) {
                if ( vipIcon.getVisibility() != View.VISIBLE) {
                    vipIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space so names align; visibility
                // changes only when it differs.
                if ( vipIcon.getVisibility() ==  View.VISIBLE) {
                    vipIcon.setVisibility(View.INVISIBLE);
                }
            }
            // VIP names are red and bold; all others are dark and normal weight.
            nameView.setTextColor( getColor(getItem(position).isVip() ? R.color.red : R.color.color_131313));
            nameView.setTypeface(Typeface.defaultFromStyle(getItem(position).isVip() ? Typeface.BOLD : Typeface.NORMAL));

            nameView.setRightDrawable(getItem(position).getAuthDr());
            lastMessageView.setText(getItem(position).getLastMessage());
            timeView.setText(getItem(position).getLastTime());
            intimacyText.setText(getItem(position).getDensity());
            // Empty density text removes the view with GONE; StringUtils.isEmpty decides what
            // counts as empty here.
            intimacyText.setVisibility((StringUtils.isEmpty(getItem(position).getDensity())) ? View.GONE : View.VISIBLE);
            // The pin button's label follows the pinned state: pinned rows offer to cancel the
            // pin, and unpinned rows offer to pin.
            toppingsView.setText(getString( getItem(position).isPinned() ? R.string.cancel_topping : R.string.toppings));
            // The check box only mirrors isCustomStatus; no listener is attached here, so toggling
            // it does not update the bean.
            checkBox.setChecked(getItem(position).isCustomStatus());

            // A positive count shows its number, so 3 shows "3". Zero or less hides the badge with
            // INVISIBLE and leaves the old text in it.
            if (getItem(position).getUnReadCount() > 0 ) {
                if (unReadCountView.getVisibility() != View.VISIBLE) {
                    unReadCountView.setVisibility(View.VISIBLE);
                }
                unReadCountView.setText(String.valueOf(getItem(position).getUnReadCount()));
            } else {
                if (unReadCountView.getVisibility() == View.VISIBLE) {
                    unReadCountView.setVisibility(View.INVISIBLE);
                }
            }

            deleteView.setOnClickListener(v -> onDeleteClick(position,v));
            toppingsView.setOnClickListener(v -> onToppingClick(position,v));
            swipeMenuLayout.setOnClickListener(v -> onRowClick(position,v));
        }

        private void onDeleteClick(int position , View v) {
            if (actionListener != null) {
                actionListener.onItemDelete(getItem(position),position);
            }
        }

        private void onToppingClick(int position , View v) {
            if (actionListener != null) {
                actionListener.onItemTopping(getItem(position),position);
            }
        }

        private void onRowClick(int position , View v) {
            if (actionListener != null) {
                actionListener.onItemClicks(getItem(position));
            }
        }
    }

    /**
     * Callbacks for the swipe-menu buttons and the row body; delete and pin also receive the
     * position.
     */
    public interface ActionListener {
        void onItemDelete(ImUserBean imUserBean, int position);
        void onItemTopping(ImUserBean imUserBean, int position);
        void onItemClicks(ImUserBean imUserBean);
    }

}
