/*
 * Receives one-click login callbacks and routes them to the OneClickLoginHelper it was built with.
 * A token success starts the server login, token failure or a back press releases the auth page,
 * and token failure also opens phone login. When the SDK asks for login confirmation, a privacy
 * statement dialog is shown, and confirming it sets the second-privacy flag on ImManager. The
 * checkbox and click callbacks only log.
 */
package com.ralvafen.main.activity;

import android.content.Context;

import app.dialog.BaseDialog;
import app.dialog.PrivacyStatementDialog;
import app.util.LogUtils;

import authcallback.AuthCallback;

import auth.ImManager;

import org.json.JSONObject;

import app.json.GsonHolder;

class AuthListener implements AuthCallback {

    final OneClickLoginHelper helper;

    AuthListener(OneClickLoginHelper helper) {
        this.helper = helper;
    }

    private static void markSecondPrivacyAccepted(BaseDialog dialog) {
        ImManager.getInstance().setSecondPrivacyCallback(true);
    }

    @Override
    public void onTokenSuccessResult(String token, String accessToken) {
        LogUtils.e(" 预登录token");//预登录
        helper.oneClickLogin(token, accessToken);
    }

    @Override
    public void onTokenFailureResult(String errorMsg) {
        LogUtils.e("预登录onTokenFailureResult" + errorMsg);
        // Releasing before forwarding dismisses the loading dialog, cancels the tagged requests
        // and closes the SDK page before phone login opens.
        helper.releaseAuth();
        LoginPhoneActivitys.forward(helper.activity);
    }

    @Override
    public void onAuthLoginListener(Context context) {
        // A new dialog is built on each call, always with the shared AuthConfirmListener2 as its
        // listener.
        PrivacyStatementDialog statementDialog = new PrivacyStatementDialog(context);
        statementDialog.setListener(AuthConfirmListener2.instance).show();
    }

    @Override
    public void onCheckboxCheckedChange(boolean isChecked) {
    }

    @Override
    public void onCheckboxChecked(Context context, JSONObject jsonObject) {
        LogUtils.e("onCheckboxChecked---" + GsonHolder.getSingletonGson().toJson(jsonObject));
    }

    @Override
    public void onLoginClickStart(Context context, JSONObject jsonObject) {

    }

    @Override
    public void onLoginClickComplete(Context context, JSONObject jsonObject) {
        LogUtils.e("onLoginClickComplete---" + GsonHolder.getSingletonGson().toJson(jsonObject));
    }

    @Override
    public void onPressBackListener(Context context) {
        helper.releaseAuth();
    }

    /**
     * Static entry point that lets AuthConfirmListener2 set the flag without holding a helper
     * instance.
     */
    public static void acceptPrivacyDialog(BaseDialog dialog) {
        markSecondPrivacyAccepted(dialog);
    }
}
