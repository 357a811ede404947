/*
 * Lists invited users with avatar, nickname, join time and ID, and styles the nicknames of VIP
 * users. The holder looks up its views once, and onBindView fills them from the ImUserBean that
 * getItem returns. These rows have no click handling.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.main.R;

import app.util.StringUtils;
import app.base.BaseItemAdapter;

/**
 *    desc   : 我的邀请
 */
public class InvitationAdapter  extends BaseItemAdapter<ImUserBean> {

    public InvitationAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public InvitationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvitationHolder();
    }

    private final class InvitationHolder extends BaseItemHolder {
        private RoundedImageView coverView;
        private DrawableTextView nameView;
        private TextView  createTimeView;
        private TextView  idView;
        private InvitationHolder() {
            super(R.layout.item_my_invitation);
            coverView = findViewById(R.id.cover);
            nameView = findViewById(R.id.name);
            idView = findViewById(R.id.id_number);
            // These views come from the layout passed to the base holder above, so every id must
            // exist in that layout.
            createTimeView = findViewById(R.id.createtime);
        }
        @Override
        public void onBindView(int position) {
            ImgLoader.displayAvatar(getContext(),getItem(position).getAvatar(),coverView);
            // Shows getAddtime exactly as given; no formatting happens here.
            createTimeView.setText(getItem(position).getAddtime());
            nameView.setText(getItem(position).getUserNiceName());
            // Colour and weight are set on every bind, so a recycled row drops the previous user's
            // style. VIP users get red bold names and all others get dark normal ones.
            nameView.setTextColor( getColor(getItem(position).isVip() ? R.color.red : R.color.color_131313));
            nameView.setTypeface(Typeface.defaultFromStyle(getItem(position).isVip() ? Typeface.BOLD : Typeface.NORMAL));
            // Places the bean's auth drawable at the right side of the name.
            nameView.setRightDrawable(getItem(position).getAuthDr());
            // The ID is shown with the "ID:" prefix joined in front by StringUtils.contact.
            idView.setText(StringUtils.contact("ID:",getItem(position).getId()));
        }
    }
}
