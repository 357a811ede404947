package com.ralvafen.im.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.im.R;

import app.util.ToastUtils;

import app.dialog.ConfirmDialog;

/**
 * Handles the server answer for a send check and drives what the activity does next.
 */
class RechargeCheckCallback extends HttpCallback {

    final CustomerServiceActivityText activity;

    RechargeCheckCallback(CustomerServiceActivityText activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, String msg, String[] info) {
        // Code 0 lets pending messages be shown, code 900 offers recharge with the server text,
        // and any other code shows that text.
        if (code == 0) {
            activity.insertPendingMessages();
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
