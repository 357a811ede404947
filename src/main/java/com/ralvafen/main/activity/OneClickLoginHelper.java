/*
 * Drives carrier one-click login for an activity. The constructor builds the auth page config,
 * shows a loading dialog and pre-logs in; on success, startLogin opens the SDK login with an
 * AuthListener, which later calls oneClickLogin with the token pair. handleLoginResult sends new
 * registrations to gender selection. Otherwise it stores the session, IM signature and analytics
 * sign-in, posts LoginEvent and, once base info arrives, opens MainActivity. The failure,
 * phone-login and main-screen paths call releaseAuth, which dismisses the dialog, cancels tagged
 * requests and closes the SDK page.
 */
package com.ralvafen.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.SharedPrefs;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import event.LoginEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.R;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.interfaces.CommonCallback;
import com.umeng.analytics.MobclickAgent;

import androidx.core.content.ContextCompat;

import auth.AuthPageConfig;
import auth.ImManager;

import authoption.CheckWay;

import app.im.ChatMusicConfig;

import api.UserApi;

import authcallback.PreLoginCallback;

import app.config.AgreementUrls;
import app.config.UserManager;

public class OneClickLoginHelper {
    /**
     * Set from the isreg flag of the login response and passed to MainActivity; it stays false
     * until a login succeeds.
     */
    private boolean isRegistered;
    Activity activity;
    /**
     * Loading dialog created in initAuthPage and nulled by releaseAuth, so a later preLogin does
     * nothing with it unless initAuthPage runs again.
     */
    private Dialog authDialog;
    private String loginType = "tx";
    /**
     * Built in initAuthPage, which the constructor runs before preLogin so that startLogin has a
     * config.
     */
    AuthPageConfig authConfig;

    public OneClickLoginHelper(Activity activity) {
        this.activity = activity;

        initAuthPage();
        preLogin();
    }

    private void forwardToMain() {
        // releaseAuth and the forward to MainActivity run only inside this callback, after base
        // info has arrived.
        UserApi.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                releaseAuth();
                MainActivity.forward(activity, isRegistered);
            }
        });
    }

    //construct view of login page
    private View createAuthView(Context context, int layout) {
        RelativeLayout containerLayout = new RelativeLayout(context);
        containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Inflated against the container to get layout params but not attached to it; the inflated
        // layout itself is returned, not the container.
        RelativeLayout layoutView = (RelativeLayout) LayoutInflater.from(context).inflate(layout, containerLayout, false);

        TextView statusText = layoutView.findViewById(R.id.cmcc_ouath_state_text);
        // Operator codes 1, 2 and 3 each set their own attribution text; any other value leaves
        // the layout's text as it is.
        switch (ImManager.getInstance().getOperatorType(context)) {
            case "1":
                statusText.setText("手机认证服务由中国移动提供");
                break;

            case "2":
                statusText.setText("手机认证服务由中国联通提供");
                break;

            case "3":
                statusText.setText("手机认证服务由中国电信提供");
                break;
        }

        View.OnClickListener listener = (v) -> onLoginPhoneClick(v);
        layoutView.findViewById(R.id.login_phone).setOnClickListener(listener);

        return layoutView;
    }

    private void startLogin() {
        ImManager.getInstance().login(activity, new AuthListener(this), authConfig);
    }

    //login from by phones
    private void onLoginPhoneClick(View view) {
        // Releases first, so the dialog and auth page are closed before the phone login screen
        // opens.
        releaseAuth();
        LoginPhoneActivitys.forward(activity);
    }

    //one click login
    final void oneClickLogin(String token, String accessToken) {
        UserApi.OneClickLogin(token, accessToken, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                handleLoginResult(code, msg, info);
            }
        });
    }

    private void handleLoginResult(int code, String msg, String[] info) {
        // Success needs code 0 and at least one info element; otherwise the server message is
        // toasted and the auth page stays open.
        if (code == 0 && info.length > 0) {
            // The "reg" and "userinfo" values are themselves JSON text, so each is parsed a second
            // time; for example, reg "{\"isNewreg\":1,\"token\":\"t\"}" sends the user to gender
            // selection with token t.
            JSONObject infoObj = JSON.parseObject(info[0]);
            JSONObject regObj = JSON.parseObject(infoObj.getString("reg"));
            if (regObj.getIntValue("isNewreg") == 1) {//isNewreg=1为新注册用户
                String regToken = regObj.getString("token");
                LoginSelectGenderActivity.forward(activity, regToken);//跳到性别选择页
                // New users leave here without releaseAuth, the session store or LoginEvent; those
                // steps run only on the existing-user path.
                return;
            }
            //直接登陆页，进入app主程序
            JSONObject obj = JSON.parseObject(infoObj.getString("userinfo"));
            String uid = obj.getString("id");
            String token = obj.getString("token");
            isRegistered = obj.getIntValue("isreg") == 1;

            // The session is stored before LoginEvent is posted, so any subscriber that reads
            // UserManager gets the new uid and token.
            UserManager.getInstance().setLoginInfo(uid, token, true);
            SharedPrefs.getInstance().setStringValue("txImUserSign", obj.getString("usersig"));

            MobclickAgent.onProfileSignIn("phone", uid);

            //对接聊天
            ChatMusicConfig.getInstance().loginImClient(uid);

            EventBus.getDefault().post(new LoginEvent());
            forwardToMain();
        } else {
            ToastUtils.show(msg);
        }
    }

    protected void initAuthPage() {
        // The dialog is created only once per helper, and later calls reuse it.
        if (authDialog == null) {
            authDialog = DialogUtils.loginAuthDialog(activity);
        }


        LogUtils.e("main---" + System.currentTimeMillis());

        AuthPageConfig.Builder builder = new AuthPageConfig.Builder();
        builder.setAuthContentView(createAuthView(activity, R.layout.login_view));
        builder.setStatusBar(0, true);
        //设置授权页第一行数字自定义
        builder.setNumberColor(ContextCompat.getColor(activity, R.color.color_131313));
        builder.setNumberSize(30, true);
        builder.setNumberOffsetX(0);
        builder.setNumFieldOffsetY(164);
        builder.setLoginBtnBg(R.drawable.login_btn);
        builder.setLoginBtnText(activity.getResources().getString(R.string.login_one_click_login));
        builder.setLoginBtnTextSize(16);
        builder.setLoginBtnTextBold(false);
        builder.setLoginBtnWidth(320);
        builder.setLoginBtnHight(48);
        builder.setLoginBtnTextColor(ContextCompat.getColor(activity, R.color.color_FFFFFF));
        builder.setLogBtnOffsetY(283);
        builder.setLogBtnMarginLeft(20);
        builder.setLogBtnMarginRight(20);
        builder.setUnCheckWay(CheckWay.DEFAULT);
        // The agreement box starts unchecked, and setCheckTipText supplies the prompt text for
        // that state.
        builder.setProtocolSelected(false);
        builder.setCheckTipText("请勾选同意服务条款");
        builder.setProtocol("平台协议", AgreementUrls.PLATFORM_PROTOCOL);
        builder.setSecondProtocol("隐私权政策", AgreementUrls.PRIVACY_POLICY);
        builder.setPrivacyContentText("我已阅读并同意$$运营商条款$$平台协议、隐私权政策");
        builder.setPrivacyBookSymbol(true);
        builder.setPrivacyAnimationBoolean(true);
        builder.setPrivacyColor(activity.getColor(R.color.color_privacy), activity.getColor(R.color.color_323232));
        builder.setPrivacyOffsetY(355);
        builder.setPrivacyMarginLeft(43);
        builder.setPrivacyMarginRight(43);
        builder.setPrivacyTextSize(12);
        builder.setClauseBaseColor(activity.getColor(R.color.color_323232));
        builder.setClauseColor(activity.getColor(R.color.color_privacy));
        builder.setIsGravityCenter(false);
        builder.setCheckBoxLocation(0);
        builder.setCheckBoxImageWidth(12);
        builder.setCheckBoxImageheight(12);
        builder.setPrivacyNavBgColor(Color.WHITE);
        builder.setPrivacyNavTextColor(activity.getColor(R.color.color_323232));
        builder.setPrivacyNavTextSize(15);
        builder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.tx_title_layout);
        // With auto-close off, closing the page is left to releaseAuth through closeOauthPage.
        builder.setAutoClosAuthPage(false);
        builder.setAppLanguageType(0);
        // authConfig is replaced on each call.
        this.authConfig = builder.build();
    }


    //login success or fail, release resource
    protected void releaseAuth() {
        LogUtils.e("onDestroy----" + System.currentTimeMillis());

        // Nulling the field makes repeated calls harmless for the dialog, while the request
        // cancels and closeOauthPage still run every time.
        if (authDialog != null) {
            authDialog.dismiss();
            authDialog = null;
        }

        CommonHttpUtil.cancel("getQQLoginUnionID");
        UserApi.cancel("loginByThird");
        UserApi.cancel("getBaseInfo");

        ImManager.getInstance().closeOauthPage();
    }

    public void preLogin() {
        // Toggles the dialog: a hidden one is shown and a showing one is dismissed; with no
        // dialog, nothing happens.
        if (authDialog != null && !authDialog.isShowing()) {
            authDialog.show();
        } else if (authDialog != null) {
            authDialog.dismiss();
        }

        LogUtils.e("preLogin---" + System.currentTimeMillis());

        // On failure, the flow goes straight to phone login with the extra true flag; on success,
        // it continues into startLogin from the SDK callback.
        ImManager.getInstance().preLogin(activity, new PreLoginCallback() {
            @Override
            public void onPreLoginFailure(String errorMsg) {
                LogUtils.e("预登录失败:" + errorMsg + "---" + System.currentTimeMillis());
                releaseAuth();
                LoginPhoneActivitys.forward(activity, true);
            }

            @Override
            public void onPreLoginSuccess() {
                LogUtils.e("预登录成功");
                startLogin();
            }
        });
    }
}
