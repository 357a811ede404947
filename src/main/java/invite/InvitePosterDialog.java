package invite;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.InviteFriendsBean;

import app.dialog.BaseDialog;
import app.util.GalleryUtils;
import app.util.QrCodeGenerator;

/**
 * The invitation poster: the user's invitation code and a QR code of the invitation link on one
 * card, which the user may save to the album as a picture.
 */
public final class InvitePosterDialog extends BaseDialog.BaseDialogBuilder<InvitePosterDialog> {

    private final View posterView;
    private final TextView codeView;
    private final ImageView qrView;

    public InvitePosterDialog(Context context) {
        super(context);
        setContentView(R.layout.invite_poster_dialog);
        setAnimStyle(AnimAction.ANIM_IOS);
        setGravity(Gravity.CENTER);

        posterView = findViewById(R.id.poster);
        codeView = findViewById(R.id.poster_code);
        qrView = findViewById(R.id.poster_qr);
        setOnClickListener(findViewById(R.id.btn_save), findViewById(R.id.btn_close));
    }

    /**
     * Shows the code and draws the QR code of the invitation link; with no link the QR code is
     * left out.
     */
    public InvitePosterDialog setMatchUserBean(InviteFriendsBean bean) {
        codeView.setText(getContext().getString(R.string.invite_poster_code, bean.getCodeString()));
        Bitmap qr = QrCodeGenerator.createQRImage(bean.getLinkUrls());
        qrView.setImageBitmap(qr);
        qrView.setVisibility(qr == null ? View.GONE : View.VISIBLE);
        return this;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save) {
            GalleryUtils.saveShotView(getContext(), posterView);
        } else if (id == R.id.btn_close) {
            dismiss();
        }
    }
}
