/*
 * Settings screen that routes a column of SettingBar rows to one click handler for clearing
 * caches, opening web pages and sub-screens, and logging out. init looks up each view, makes part
 * of the filing text tappable, and fills in the cache size, version and account-cancellation
 * state. onResume refreshes the cancellation state again, which picks up the pending flag that
 * SettingsFeedbackActivity sets when its request succeeds. Cache clearing is split between the
 * main thread and TaskExecutor, and it ends by recomputing the size label.
 */
package com.ralvafen.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.main.R;
import com.umeng.analytics.MobclickAgent;

import app.config.AgreementUrls;
import app.config.UserManager;
import com.lzf.easyfloat.EasyFloat;
import app.im.ChatMusicConfig;
import app.activity.ActivityStack;
import manager.CacheManager;
import manager.TaskExecutor;
import app.util.StringResources;

/**
 * des:设置
 */
public class SettingActivity extends AbsActivity implements View.OnClickListener {

    private SettingBar   messageNotificationsBar;
    private SettingBar   privacyPolicyBar;
    private SettingBar   clearCacheBar;
    private SettingBar   feedbackBar;
    private SettingBar   aboutBar;
    private SettingBar   blackListBar;
    private SettingBar   fraudPreventionBar;
    private TextView     logoutButton;
    private TextView     filingsText;
    private SettingBar   versionBar;
    private SettingBar   accountCancellationBar;

    /**
     * Glide's memory cache must be cleared on the main thread and its disk cache off it. So only
     * the memory and video-player caches are cleared here, and the disk work goes to TaskExecutor.
     */
    private void clearCache() {
        Glide.get(this).clearMemory();
        GSYVideoManager.instance().clearAllDefaultCache(this);
        TaskExecutor.getInstance().execute(this::clearAllCacheData);
    }

    /**
     * Reads the total size from CacheManager and shows it on the clear-cache row; called after the
     * background clear finishes.
     */
    private void refreshCacheSize() {
        clearCacheBar.setRightText(CacheManager.getTotalCacheSize(this));
    }

    /**
     * Runs on the TaskExecutor thread. The size label is refreshed through post rather than
     * directly from this thread, and only after both deletions finish, so the shown size reflects
     * the cleared state.
     */
    private void clearAllCacheData() {
        CacheManager.clearAllCache(this);
        Glide.get(this).clearDiskCache();
        post(this::refreshCacheSize);
    }


    /**
     * 退出登录
     */
    private void logout() {
        // Account teardown comes before navigation: the floating window is dismissed, the three
        // UserManager session flags are reset, login data is cleared, and the IM client and
        // analytics profile are signed out, all before the login screen opens.
        EasyFloat.dismiss("SpeedMatchingAnswering",true);
        UserManager.sessionActive=false;
        UserManager.sessionPending=false;
        UserManager.sessionVisible=false;
        UserManager.getInstance().clearLoginInfo();
        ChatMusicConfig.getInstance().logoutImClient();
        MobclickAgent.onProfileSignOff();
        // The login screen is started with isTx set and no transition animation. Only then is
        // ActivityStack asked to finish activities, with the login class passed in, so a screen is
        // already started when the others close.
        Intent intent=new Intent(SettingActivity.this, LoginPhoneActivitys.class);
        intent.putExtra("isTx",true);
        startActivity(intent);
        overridePendingTransition(0,0);
        ActivityStack.getInstance().finishAllActivities(LoginPhoneActivitys.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void init() {
        setTitleText(StringResources.getString(R.string.setting));
        messageNotificationsBar = findViewById(R.id.message_notifications);
        privacyPolicyBar = findViewById(R.id.sb_privacy_policy);
        clearCacheBar = findViewById(R.id.sb_clear_cache);
        feedbackBar = findViewById(R.id.sb_feedback);
        aboutBar = findViewById(R.id.sb_about);
        blackListBar = findViewById(R.id.sb_black_list);
        fraudPreventionBar = findViewById(R.id.sb_fraud_prevention_guidelines);
        logoutButton = findViewById(R.id.btn_logout);
        filingsText = findViewById(R.id.filings);
        // The span covers character offsets 20 to 33 of the layout's filing text. setSpan throws
        // if that text is shorter than 33 characters, so editing the string means updating these
        // offsets.
        SpannableString spannableString = new SpannableString(filingsText.getText());
        ClickableSpan span = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View v) {
                WebViewActivity.forward(mContext, "https://beian.miit.gov.cn/", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the default link styling from super, then overrides its colour and removes
                // the underline.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(SettingActivity.this.mContext,R.color.color_privacy));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(span,20,33,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        filingsText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        filingsText.setMovementMethod(LinkMovementMethod.getInstance());
        versionBar = findViewById(R.id.sb_version);
        accountCancellationBar = findViewById(R.id.sb_account_cancellation);
        messageNotificationsBar.setOnClickListener(this);
        privacyPolicyBar.setOnClickListener(this);
        clearCacheBar.setOnClickListener(this);
        feedbackBar.setOnClickListener(this);
        aboutBar.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        blackListBar.setOnClickListener(this);
        fraudPreventionBar.setOnClickListener(this);
        clearCacheBar.setRightText(CacheManager.getTotalCacheSize(this));
        accountCancellationBar.setOnClickListener(this);
        versionBar.setRightText(UserManager.versionName);
        // While a cancellation request is pending, the row shows the pending text and drops its
        // arrow; onResume repeats the same two lines.
        accountCancellationBar.setRightText(UserManager.getInstance().isLogoutIng()?"等待审核" : "");
        accountCancellationBar.setRightDrawable(UserManager.getInstance().isLogoutIng()?null : getDrawable(R.mipmap.icon_arrow_right));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sb_privacy_policy) {
            WebViewActivity.forward(mContext, AgreementUrls.privacyPolicyUrl);
        } else if (id == R.id.sb_about) {
            WebViewActivity.forward(mContext, AgreementUrls.aboutUrl);
        } else if (id == R.id.sb_clear_cache) {
            clearCache();
        } else if (id == R.id.btn_logout) {
            logout();
        } else if (id == R.id.sb_feedback) {
            SettingsFeedbackActivity.forward(mContext);
        } else if (id == R.id.message_notifications) {
            SettingsMessageNotificationsActivity.forward(this);
        } else if (id == R.id.sb_black_list) {
            BlackListActivity.forward(mContext);
        } else if (id == R.id.sb_fraud_prevention_guidelines) {
            WebViewActivity.forward(mContext, AgreementUrls.FRAUD_PREVENTION_URL);
        }else if(id==R.id.sb_account_cancellation){
            // A pending cancellation makes this row do nothing; otherwise the feedback screen
            // opens in cancellation mode.
            if (UserManager.getInstance().isLogoutIng()) return;
            SettingsFeedbackActivity.forward(mContext, true);
        }
    }

    @Override
    protected void onDestroy() {
        CommonHttpUtil.cancel("getConfig");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the update if init has not assigned the row. After returning from a successful
        // cancellation request, this switches the row to its pending state.
        if (null!=accountCancellationBar) {
            accountCancellationBar.setRightText(UserManager.getInstance().isLogoutIng() ? "等待审核" : "");
            accountCancellationBar.setRightDrawable(UserManager.getInstance().isLogoutIng() ? null : getDrawable(R.mipmap.icon_arrow_right));
        }
    }
}
