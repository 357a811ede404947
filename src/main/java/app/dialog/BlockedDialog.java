/*
 * Shows four message lines from a BlockedBean and, on confirm, opens WeChat customer service with
 * ids taken from that bean. setBlockedBean fills the text views and also stores the bean that
 * onClick reads later, so it must be called before the confirm button can be tapped. Confirm runs
 * a chain of checks, each stopping with its own toast, and leaves the dialog open. Cancel and back
 * both dismiss the dialog and report onCancel to the optional listener.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvafen.common.R;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.bean.BlockedBean;

import app.util.ToastUtils;
import app.wechat.WeChatServiceOpener;
import app.config.UserManager;

public final class BlockedDialog
    extends VerticalDialogBuilder<BlockedDialog> {

    private AppCompatTextView text1View;
    private AppCompatTextView text2View;
    private AppCompatTextView text3View;
    private AppCompatTextView text4View;

    private BlockedBean blockedBean;
    @Nullable
    private DialogConfirmListener listener;

    public BlockedDialog(Context context) {
        super(context);
        setCustomView(R.layout.blocke_dialog);

        text1View = findViewById(R.id.tv_message_0);
        text2View = findViewById(R.id.tv_message_1);
        text3View = findViewById(R.id.tv_message_2);
        text4View = findViewById(R.id.tv_message_3);
    }

    @Override
    public BaseDialog create() {
        return super.create();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The checks run in this order: the WeChat package is present, then Wx_opend_id, Kefu_id
        // and Qiye_id are each non-empty. The first failure shows its toast and returns.
        if (id == R.id.ui_confirm) {
            if (!UserManager.isAppExist("com.tencent.mm")) {
                ToastUtils.show(R.string.coin_wx_not_install);
                return;
            }

            if (TextUtils.isEmpty(blockedBean.getWx_opend_id())) {
                ToastUtils.show(R.string.coin_wx_not_installs);
                return;
            }

            if (TextUtils.isEmpty(blockedBean.getKefu_id())) {
                ToastUtils.show(R.string.coin_wx_kf_not_installs);
                return;
            }

            if (TextUtils.isEmpty(blockedBean.getQiye_id())) {
                ToastUtils.show(R.string.coin_wx_qy_not_installs);
                return;
            }

            // The opener gets the open id at construction and the other two ids in the call. The
            // dialog is not dismissed on this path.
            WeChatServiceOpener weChatServiceOpener = new WeChatServiceOpener(getContext(), blockedBean.getWx_opend_id());
            weChatServiceOpener.WeChatCustomerService(blockedBean.getKefu_id(), blockedBean.getQiye_id());

        } else if (id == R.id.tv_ui_cancel) {
            autoDismiss();
            if (listener == null) { return; }
            listener.onCancel(getDialog());
        } else if (id == R.id.btn_back) {
          autoDismiss();
          if (listener == null) { return; }
          listener.onCancel(getDialog());
      }
    }

    public BlockedDialog setMessageGravity(int gravity) {
        return this;
    }

    /**
     * Pushes all four texts into the views at once, so the bean passed here must not be null.
     */
    public BlockedDialog setBlockedBean(BlockedBean blockedBean) {
        this.blockedBean = blockedBean;

        text1View.setText(blockedBean.getText1());
        text2View.setText(blockedBean.getText2());
        text3View.setText(blockedBean.getText3());
        text4View.setText(blockedBean.getText4());

        return this;
    }

    public BlockedDialog setListener(DialogConfirmListener listener) {
        this.listener = listener;
        return this;
    }
}
