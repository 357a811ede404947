package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvafen.common.bean.MatchUserBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.main.R;

/**
 * Shows the user a random match found: confirm starts the call, cancel looks for another match.
 */
public final class MatchDialog extends BaseDialog.BaseDialogBuilder<MatchDialog> {

    /**
     * What the user chose in the dialog.
     */
    public interface ActionListener {

        /**
         * Start the call with the matched user.
         */
        void onConfirm(BaseDialog dialog);

        /**
         * Skip this match.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView infoView;
    private final TextView titleView;
    private final TextView confirmView;
    private ActionListener listener;

    public MatchDialog(Context context) {
        super(context);
        setContentView(R.layout.match_dialog);
        setGravity(Gravity.CENTER);
        // An outside tap does not close it. The user has to confirm or cancel.
        setCanceledOnTouchOutside(false);
        avatarView = findViewById(R.id.match_avatar);
        nameView = findViewById(R.id.match_name);
        infoView = findViewById(R.id.match_info);
        titleView = findViewById(R.id.match_title);
        confirmView = findViewById(R.id.btn_match_confirm);
        setOnClickListener(confirmView, findViewById(R.id.btn_match_cancel));
    }

    /**
     * Shows the matched user; chatType 1 is a video call, any other a voice call.
     */
    public MatchDialog setMatchUserBean(MatchUserBean bean, int chatType) {
        // chatType 1 picks the video texts. Any other value picks the voice texts.
        titleView.setText(chatType == 1 ? R.string.match_video_success : R.string.match_voice_success);
        confirmView.setText(chatType == 1 ? R.string.match_start_video : R.string.match_start_voice);
        // A null bean or matched user leaves the avatar and texts as the layout has them.
        UserBean user = bean == null ? null : bean.getTouser();
        if (user != null) {
            ImgLoader.displayAvatar(getContext(), user.getAvatar(), avatarView);
            nameView.setText(user.getUserNiceName());
            String info = user.getInformation();
            // Falls back to the signature when the information text is null or empty.
            infoView.setText(TextUtils.isEmpty(info) ? user.getSignature() : info);
        }
        return this;
    }

    public MatchDialog setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Every click closes the dialog before the listener is told.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any view other than confirm counts as skipping this match.
        if (view.getId() == R.id.btn_match_confirm) {
            listener.onConfirm(getDialog());
        } else {
            listener.onCancel(getDialog());
        }
    }
}
