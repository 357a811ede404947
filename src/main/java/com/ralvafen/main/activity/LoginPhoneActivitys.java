/*
 * Phone-number login screen. It checks the number, requires the agreement checkbox, requests a
 * login code, and on an accepted reply passes the number on to LoginPhoneCaptchaActivitys. init
 * wires the clicks, builds the clickable agreement text and creates one shared HttpCallback, which
 * sendCode hands to UserApi.getLoginCode. While the checkbox is unticked, sendCode opens
 * PrivacyStatementDialog with PhoneLoginConfirmListener, and onPrivacyConfirm routes acceptance
 * back into agreePrivacy, which ticks the box and calls sendCode again. The isError extra is read
 * on creation and again in onNewIntent, and it decides whether the login_tx image is shown.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.dialog.BaseDialog;
import app.dialog.PrivacyStatementDialog;
import app.util.StringResources;
import app.util.ToastUtils;

import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.custom.DrawableCheckBox;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.PageLoadingBuilder;
import com.ralvafen.common.views.edit.RegexEditText;
import com.ralvafen.main.R;

import api.UserApi;

import app.config.AgreementUrls;

/**
 * 手机号登录界面
 */

public class LoginPhoneActivitys extends AbsActivity implements View.OnClickListener {

    private RegexEditText phoneEdit;
    private TextView getCodeButton;
    private HttpCallback loginCallback;
    private int countdownSeconds = 60;
    private String accountType = "phone";
    private DrawableCheckBox privacyCheckBox;
    private boolean isError;
    private ImageView txView;

    public static void forward(Context context) {
        forward(context, false);
    }

    /**
     * Puts isError into the intent under the same key that init and onNewIntent read back, so the
     * key strings must stay identical. The one-argument overload passes false, which leaves
     * login_tx visible.
     */
    public static void forward(Context context, boolean isError) {
        Intent intent = new Intent(context, LoginPhoneActivitys.class);
        intent.putExtra("isError", isError);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phones;
    }


    @Override
    protected void init() {
        isError = getBoolean("isError");
        // Neither forward overload puts isTx, so it is true only when some other caller adds it to
        // the intent; in that case a OneClickLoginHelper is created straight away during init.
        boolean isTx = getBoolean("isTx");
        if (isTx){
            new OneClickLoginHelper(this);
        }
        phoneEdit = findViewById(R.id.RegexEditText);
        getCodeButton = findViewById(R.id.btn_get_code);
        privacyCheckBox = findViewById(R.id.privacy);
        txView = findViewById(R.id.login_tx);
        getCodeButton.setOnClickListener(this);
        privacyCheckBox.setOnClickListener(this);
        txView.setOnClickListener(this);

        // Wraps the checkbox's current text so that two ClickableSpans can cover fixed character
        // ranges. The first covers offsets 7 to 13 and opens the user agreement, and the second
        // covers 13 to 19 and opens the privacy policy. The offsets only fit the layout's text, so
        // changing that text means moving both ranges.
        SpannableString spanText = new SpannableString(privacyCheckBox.getText());
        // 给勾选框的文字设置子级点击事件
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 跳转到用户服务协议页面
                WebViewActivity.forward(mContext, AgreementUrls.userAgreementUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置协议文字的颜色
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_privacy));
                // 去掉原有的下划线
                ds.setUnderlineText(false);
            }
        }, 7, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 跳转到隐私政策页面
                WebViewActivity.forward(mContext, AgreementUrls.privacyPolicyUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(mContext, R.color.color_privacy));
                ds.setUnderlineText(false);
            }
        }, 13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The spans are attached to spanText before setText is called. LinkMovementMethod is what
        // sends touches on the text to each span's onClick; without it the ranges are only
        // recoloured.
        privacyCheckBox.setText(spanText);
        // 在 TextView 中激活富文本功能
        privacyCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        // Created once and reused by every sendCode call, including the call that follows
        // acceptance in the privacy dialog.
        if (loginCallback == null) {
            loginCallback = new HttpCallback() {
                @Override
                public boolean showLoadingDialog() {
                    return true;
                }

                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // Codes 0 and 10022 both continue to code entry with the current text of
                    // phoneEdit. With code 0, the server message is toasted only when it contains
                    // the fixed substring checked below. Any other code toasts the message and
                    // keeps the user on this screen.
                    if (code == 0) {
                        if (!TextUtils.isEmpty(msg) && msg.contains("123456")) {
                            ToastUtils.show(msg);
                        }
                        LoginPhoneCaptchaActivitys.forward(mContext, phoneEdit.getText().toString());
                    } else if (code == 10022) {
                        LoginPhoneCaptchaActivitys.forward(mContext, phoneEdit.getText().toString());
                    } else {
                        ToastUtils.show(msg);
                    }

                }

            };
        }
        PageLoadingBuilder.with(this).addView(phoneEdit).setMain(getCodeButton).build();
        // Runs after txView has been found, so login_tx is hidden when the isError extra was true.
        updateTxVisibility();
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // The checks run in order: empty, then a length of exactly 11, then the checkbox. For
        // example, a 10-digit entry shows auth_tip_601 and focuses the field. Each failed check
        // returns before any request is sent.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(StringResources.getString(R.string.auth_tip_60));
            phoneEdit.requestFocus();
            return;
        }

        if (phone.length() != 11) {
            ToastUtils.show(StringResources.getString(R.string.auth_tip_601));
            phoneEdit.requestFocus();
            return;
        }

        if (!privacyCheckBox.isChecked()) {
            // 未勾选隐私协议时弹窗确认，同意后勾选并继续发送
            new PrivacyStatementDialog(mContext)
                    .setListener(new PhoneLoginConfirmListener(this))
                    .show();
            // Returning here means that, while the box is unticked, the request is sent only from
            // the second sendCode call that agreePrivacy makes after the box is ticked.
            return;
        }


        UserApi.getLoginCode(phone, loginCallback);
    }


    /**
     * Only btn_get_code and login_tx have branches here. privacyCheckBox also uses this listener,
     * but it matches no branch, so this method does nothing for it. Each tap on login_tx creates a
     * new OneClickLoginHelper.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_get_code) {
            sendCode();
        } else if (vId == R.id.login_tx) {
            new OneClickLoginHelper(this);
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is called before getBoolean, so the new intent is the current one when isError
        // is read again.
        setIntent(intent);
        isError = getBoolean("isError");
        updateTxVisibility();
    }

    private void updateTxVisibility() {
        if (this.txView != null) {
            // GONE removes login_tx from the layout entirely when isError is true; otherwise the
            // view is shown.
            this.txView.setVisibility(this.isError ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Static entry point for the dialog listener, so PhoneLoginConfirmListener can reach the
     * private agreePrivacy on a given activity.
     */
    static void onPrivacyConfirm(LoginPhoneActivitys activity, BaseDialog dialog) {
        activity.agreePrivacy(dialog);
    }

    /**
     * The dialog argument is not used. Ticking the box first is what lets the second sendCode pass
     * the checkbox test instead of opening the dialog again.
     */
    private void agreePrivacy(BaseDialog dialog) {
        privacyCheckBox.setChecked(true);
        sendCode();
    }

}
