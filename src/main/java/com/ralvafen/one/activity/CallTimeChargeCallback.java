/*
 * Handles the server's reply to each per-minute call charge for CallActivity. A network error
 * shows a toast and ends the call. Code 0 with data updates the cached user's level and coin
 * balance, and when istips is 1 it shows a dialog that opens the charge window. Any other code
 * shows the server message and ends the call.
 */
package com.ralvafen.one.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.one.R;

import app.config.UserManager;
import app.dialog.ConfirmDialog;
import app.util.StringResources;
import app.util.ToastUtils;

/**时间收费  返回*/
class CallTimeChargeCallback extends HttpCallback {
    final CallActivity activity;

    CallTimeChargeCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        ToastUtils.show("网络异常");
        activity.doHangUpChat();
        super.onError();
    }

    @Override
    public void onSuccess(int code, String msg, String[] info) {
        // A code 0 reply with an empty info array also takes the else branch and ends the call.
        if (code == 0 && info.length > 0) {
            JSONObject obj = JSON.parseObject(info[0]);
            // 更新
            UserBean userBean = UserManager.getInstance().getUserBean();
            if (userBean != null) {
                userBean.setLevel(obj.getIntValue("level"));
                userBean.setCoin(obj.getString("coin"));
            }
            if (obj.getIntValue("istips") == 1) {//展示弹框
                new ConfirmDialog(activity.mContext)
                        .setTitle(StringResources.getString(R.string.chat_coin_not_enough))
                        .setMessage(obj.getString("tips"))
                        .setListener(dialog -> activity.openChargeWindow())
                        .show();
            }
        } else {
            ToastUtils.show(msg);
            activity.doHangUpChat();
        }
    }


}
