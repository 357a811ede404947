/*
 * Handles the sign-in list response: on code 0 it parses the first info entry with fastjson and
 * shows a SignInDialog with its title, signed state and list, confirmed through the shared no-op
 * listener.
 */
package com.ralvafen.main.views;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.SignInInfoBean;
import com.ralvafen.common.http.HttpCallback;

import app.dialog.SignInDialog;

class SignInCallback extends HttpCallback {
    final MainMeView mainMeView;

    SignInCallback(MainMeView receiver) {
        mainMeView = receiver;
    }

    @Override
    public void onSuccess(int code, String msg, String[] info) {
        if (code == 0) {
            SignInInfoBean signInInfoBean = JSON.parseObject(info[0], SignInInfoBean.class);
            // A parse that yields null shows nothing.
            if (signInInfoBean != null) {
                new SignInDialog(mainMeView.mContext)
                        .setTip(signInInfoBean.getTitle())
                        .setSigin(signInInfoBean.issign())
                        .setList(signInInfoBean.getList())
                        .setListener(DialogConfirmListener.INSTANCE)
                        .show();
            }
        }
    }
}
