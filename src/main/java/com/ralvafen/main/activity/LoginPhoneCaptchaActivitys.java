/*
 * Code-entry step of phone login. It shows the number from the phone extra, runs a resend
 * countdown, and sends the typed code with that number to UserApi.logins. handleLoginResult parses
 * the first info entry as JSON and branches. A new registration goes to LoginSelectGenderActivity
 * with its token; otherwise the id, token and usersig are stored, a LoginEvent is posted, and
 * MainActivity opens only after getBaseInfo calls back. isRegistered is set in handleLoginResult
 * and read later in navigateToMain's callback, so that order must hold.
 */
package com.ralvafen.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.common.views.CountdownView;
import com.ralvafen.common.views.edit.ClearEditText;
import com.ralvafen.main.R;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import app.util.SharedPrefs;
import app.util.StringResources;
import app.util.ToastUtils;

import event.LoginEvent;

import api.UserApi;

import app.config.UserManager;

/**
 * 验证码登录
 */

public class LoginPhoneCaptchaActivitys extends AbsActivity implements View.OnClickListener {
    private String phone;
    private ClearEditText codeEdit;
    private boolean isRegistered;
    private TextView phoneNumberView;
    private ImageView nextStepView;
    private CountdownView countdownView;

    public static void forward(Context context, String phone) {
        context.startActivity(new Intent(context, LoginPhoneCaptchaActivitys.class).putExtra("phone", phone));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phones_captcha;
    }

    @Override
    protected void init() {
        // getStringExtra returns null when the extra is missing, and the value is used as it
        // stands in the heading and in both requests.
        phone = getIntent().getStringExtra("phone");
        codeEdit = findViewById(R.id.pw_captcha_view);
        countdownView = findViewById(R.id.cv_register_countdown);
        phoneNumberView = findViewById(R.id.phone_number);
        nextStepView = findViewById(R.id.next_step);
        // The string resource is a format pattern whose slot receives the phone number.
        phoneNumberView.setText(String.format(StringResources.getString(R.string.the_verification_code_has_been_sents), phone));
        findViewById(R.id.login_back).setOnClickListener(this);
        nextStepView.setOnClickListener(this);

        countdownView.setUnderline(true);
        countdownView.setSuffixDescription("后重新获取");
        // The countdown starts as soon as the screen opens, because reaching it means a code was
        // just requested; tapping the countdown view asks for a new code.
        countdownView.start();
        countdownView.setOnClickListener(this);

        codeEdit.setFocusable(true);
        codeEdit.setFocusableInTouchMode(true);
        // Focus is placed in the code field so that typing can start without a tap.
        codeEdit.requestFocus();
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void afterTextChanged(Editable s) {
                // Shows ic_next_step once any text is present and ic_next_step0 when the field is
                // empty. This is only a visual cue, because onClick still validates the code.
                if (s.length() > 0) {
                    nextStepView.setImageDrawable(getDrawable(R.mipmap.ic_next_step));
                } else {
                    nextStepView.setImageDrawable(getDrawable(R.mipmap.ic_next_step0));
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.login_back) {
            finish();
        } else if (vId == R.id.next_step) {
            // Empty input and input shorter than 6 characters get different hints. For example, a
            // 5-character code shows common_code_input_hints and sends nothing.
            if (TextUtils.isEmpty(codeEdit.getText())) {
                ToastUtils.show(R.string.common_code_input_hint);
                return;
            }
            if (codeEdit.getText().length() < 6) {
                ToastUtils.show(R.string.common_code_input_hints);
                return;
            }
            loginWithCode(codeEdit.getText().toString());
        } else if (vId == R.id.cv_register_countdown) {
            // Asks for a new code with the same phone. The countdown restarts only on code 0 or
            // 10022, the same codes the previous screen accepts; any other reply is ignored
            // without a message.
            UserApi.getLoginCode(phone, new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0 || code == 10022) {
                        countdownView.start();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending UserApi requests under these three tags before the activity is torn
        // down.
        UserApi.cancel("getLoginCode");
        UserApi.cancel("setLoginInfo");
        UserApi.cancel("getBaseInfo");
        super.onDestroy();
    }

    private void loginWithCode(String code) {
        UserApi.logins(phone, code, new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                handleLoginResult(code, msg, info);
            }
        });
    }

    private void handleLoginResult(int code, String msg, String[] info) {
        // A non-zero code or an empty info array shows the server message instead. The reply nests
        // JSON as text: info[0] is an object whose reg and userinfo fields are themselves JSON
        // strings, which is why parseObject is called again on each.
        if (code == 0 && info.length > 0) {
            JSONObject obj = JSON.parseObject(info[0]);
            JSONObject regInfo = JSON.parseObject(obj.getString("reg"));

            int isNewReg = regInfo.getIntValue("isNewreg");
            // When isNewreg is 1, the user goes to gender selection with the registration token.
            // Nothing is stored in that case and this activity stays open.
            if (isNewReg == 1) {
                String token = regInfo.getString("token");
                LoginSelectGenderActivity.forward(this, token);
            } else {
                JSONObject userInfo = JSON.parseObject(obj.getString("userinfo"));
                String id = userInfo.getString("id");
                String token = userInfo.getString("token");
                int regType = userInfo.getIntValue("isreg");
                // isreg equal to 1 sets isRegistered, which navigateToMain later passes to
                // MainActivity.
                isRegistered = regType == 1;
                // The login state and usersig are stored and LoginEvent is posted before
                // getBaseInfo is requested.
                UserManager.getInstance().setLoginInfo(id, token, true);
                SharedPrefs.getInstance().setStringValue("txImUserSign", userInfo.getString("usersig"));
                MobclickAgent.onProfileSignIn("phone", id);
                EventBus.getDefault().post(new LoginEvent());
                navigateToMain();

            }
        } else {
            ToastUtils.show(msg);
        }
    }

    private void navigateToMain() {
        // MainActivity opens and this screen finishes only inside getBaseInfo's callback; the
        // UserBean it receives is not read here.
        UserApi.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean userBean) {
                MainActivity.forward(mContext, isRegistered);
                finish();
            }
        });

    }
}
