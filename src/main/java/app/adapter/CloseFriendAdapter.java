/*
 * Binds each close-friend user row to an avatar, name, VIP marker, density text and auth drawable,
 * and forwards taps to an optional ActionListener. The holder looks its views up once, and
 * onBindView then sets every view from the ImUserBean that getItem returns for the position. Both
 * row taps go through private handlers, which call the listener only when one is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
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

import app.base.BaseItemAdapter;

/**
 *    desc   : 密友
 */
public class CloseFriendAdapter extends BaseItemAdapter<ImUserBean> {

    /**
     * Stays null until setActionListener is called; while it is null, row and say-hello taps do
     * nothing.
     */
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public CloseFriendAdapter(@NonNull Context context) {
        super(context);
    }


    @NonNull
    @Override
    public CloseFriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CloseFriendHolder();
    }

    private final class CloseFriendHolder extends BaseItemHolder {
        View  swipeMenuLayout;
        private RoundedImageView avatar;
        private DrawableTextView nameView;
        private ImageView vipIcon;
        private TextView  intimacyText;
        private LinearLayout sayHelloButton;
        private CloseFriendHolder() {
            super(R.layout.item_close_friend);
            swipeMenuLayout = findViewById(R.id.swipeMenuLayout);
            avatar = findViewById(R.id.avatar);
            nameView = findViewById(R.id.name);
            vipIcon = findViewById(R.id.vip);
            intimacyText = findViewById(R.id.intimacy);
            sayHelloButton = findViewById(R.id.say_hello);
        }

        @Override
        public void onBindView(int position) {
            ImgLoader.displayAvatar(getContext(),getItem(position).getAvatarThumb(),avatar);
            nameView.setText(getItem(position).getUserNiceName());
            intimacyText.setText(getItem(position).getDensity());
            // When the density text is empty the view is GONE, so the row reserves no space for
            // it.
            intimacyText.setVisibility(TextUtils.isEmpty(getItem(position).getDensity()) ? View.GONE : View.VISIBLE);
            // The VIP icon becomes INVISIBLE rather than GONE, so it keeps its space and names
            // line up across rows; its visibility is written only when it differs.
            if (getItem(position).isVip()) {
                if ( vipIcon.getVisibility() != View.VISIBLE) {
                    vipIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if ( vipIcon.getVisibility() ==  View.VISIBLE) {
                    vipIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Colour and weight are set on every bind, so a recycled holder does not keep the
            // previous user's VIP red bold style.
            nameView.setTextColor( getColor(getItem(position).isVip() ? R.color.red : R.color.color_131313));
            nameView.setTypeface(Typeface.defaultFromStyle(getItem(position).isVip() ? Typeface.BOLD : Typeface.NORMAL));

            nameView.setRightDrawable(getItem(position).getAuthDr());

            // Each bind replaces these listeners, so a recycled holder reports the position it now
            // shows. The say-hello button goes to onItemVideo and the row body goes to
            // onItemClicks.
            sayHelloButton.setOnClickListener(v -> onVideoClick(position,v));
            swipeMenuLayout.setOnClickListener(v -> onChatClick(position,v));
        }

        private void onVideoClick(int position , View v) {
            if (actionListener != null) {
                actionListener.onItemVideo(getItem(position),position);
            }
        }

        private void onChatClick(int position , View v) {
            if (actionListener != null) {
                actionListener.onItemClicks(getItem(position));
            }
        }
    }

    /**
     * Callbacks for the two row taps; only onItemVideo also receives the position.
     */
    public interface ActionListener {
        void onItemClicks(ImUserBean imUserBean);
        void onItemVideo(ImUserBean imUserBean, int position);
    }
}
