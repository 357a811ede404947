package com.ralvafen.im.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.im.R;
import com.ralvafen.im.bean.ImMessageBean;

import java.util.List;

import app.util.ToastUtils;

import app.dialog.ConfirmDialog;

/**
 * Handles the server answer for a send check and drives what the activity does next.
 */
class RechargeCheckCallback extends HttpCallback {

    final CustomerServiceActivityText activity;
    // The messages this check was asked for; a later send does not change them.
    final List<ImMessageBean> messages;

    RechargeCheckCallback(CustomerServiceActivityText activity, List<ImMessageBean> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public void onSuccess(int code, String msg, String[] info) {
        // Code 0 lets the checked messages be shown, code 900 offers recharge with the server text,
        // and any other code shows that text.
        if (code == 0) {
            activity.insertPendingMessages(messages);
        } else if (code == 900) {
            new ConfirmDialog(activity.mContext)
                    .setMessage(msg)
                    .setConfirm(R.string.im_recharge_now)

                    .setListener(confirmDialog -> ARouter.getInstance().build("/main/MyCoinActivity").navigation())
                    .show();
        } else {
            ToastUtils.show(msg);
        }
    }


}
