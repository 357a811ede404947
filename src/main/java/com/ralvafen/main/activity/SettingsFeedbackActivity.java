/*
 * One screen serves both plain feedback and account-cancellation requests, chosen by the boolean
 * account_cancellation extra that init reads; forward(Context) passes false. The mode sets the
 * title, hint, empty-input toast and an explanatory view, and decides whether the text goes to
 * ChatApi.setFeedback or ChatApi.setUserLogout. On code 0 the screen finishes, and a cancellation
 * also sets UserManager's pending flag, which SettingActivity reads to lock its cancellation row.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;

import app.config.UserManager;
import chat.ChatApi;
import app.util.StringResources;
import app.util.ToastUtils;

/**
 * des:意见反馈
 */
public class SettingsFeedbackActivity extends AbsActivity implements View.OnClickListener {

    private EditText feedbackInput;
    private TextView reportButton;
    private TextView   accountCancellationView;
    /**
     * Set once in init from the intent extra; false when the extra is absent.
     */
    boolean isAccountCancellation;

    public static void forward(Context context) {
        forward(context, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        setTitleBarWhite(findViewById(R.id.common_title));
        isAccountCancellation = getBoolean("account_cancellation", false);
        setTitleText(StringResources.getString(isAccountCancellation ? R.string.setting_account_cancellation : R.string.feedback));
        feedbackInput = findViewById(R.id.edit);
        reportButton = findViewById(R.id.btn_report);
        reportButton.setOnClickListener(this);
        accountCancellationView = findViewById(R.id.account_cancellation);
        accountCancellationView.setVisibility(isAccountCancellation ? View.VISIBLE : View.GONE);
        feedbackInput.setHint(isAccountCancellation?R.string.please_account_cancellation : R.string.please_enter_feedback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_report) {
            // Empty input is rejected locally with the same string used as the hint, and no
            // request is sent.
            if (TextUtils.isEmpty(feedbackInput.getText())) {
                ToastUtils.show(isAccountCancellation ? R.string.please_account_cancellation : R.string.please_enter_feedback);
                return;
            }
            if (isAccountCancellation) {
                ChatApi.setUserLogout(feedbackInput.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            // The cancellation is marked pending before finishing, so the settings
                            // screen shows the pending state when it resumes.
                            UserManager.getInstance().setLogoutIng(true);
                            SettingsFeedbackActivity.this.finish();
                        }
                        // The server message is shown on every response; a non-zero code leaves
                        // the screen open with the text intact.
                        ToastUtils.show(msg);
                    }
                });
            }else {
                ChatApi.setFeedback(feedbackInput.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            SettingsFeedbackActivity.this.finish();
                        }
                        ToastUtils.show(msg);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        ChatApi.cancel("Home.SetFeedback");
        super.onDestroy();
    }

    /**
     * Stores the mode flag under the same key that init reads.
     */
    public static void forward(Context context, boolean accountCancellation) {
        Intent intent = new Intent(context, SettingsFeedbackActivity.class);
        intent.putExtra("account_cancellation", accountCancellation);
        context.startActivity(intent);
    }
}
