/*
 * Shown when the login is no longer valid. On creation it displays the "tip" text from the intent
 * and tears down the session: logout event, stored login info, matching float window, IM client
 * and analytics account. Its only exit is the confirm button, which opens LoginPhoneActivitys with
 * "isTx" set to true and calls ActivityStack's finishAllActivities with that class.
 */
package com.ralvafen.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.main.R;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import event.LogoutEvent;
import app.activity.ActivityStack;
import com.lzf.easyfloat.EasyFloat;
import app.im.ChatMusicConfig;
import app.config.UserManager;

@Route(path = "/main/LoginInvalidActivity")
public class LoginInvalidActivity extends AbsActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_invalid;
    }

    @Override
    protected void init() {
        TextView content = findViewById(R.id.content);
        content.setText(getIntent().getStringExtra("tip"));
        findViewById(R.id.btn_confirm).setOnClickListener(LoginInvalidActivity.this);
        // The teardown runs as soon as the screen opens, before the user confirms anything.
        EventBus.getDefault().post(new LogoutEvent());
        //清除登录信息
        UserManager.getInstance().clearLoginInfo();
        //结束匹配
        EasyFloat.dismiss("SpeedMatchingAnswering", true);
        //IM退出
        ChatMusicConfig.getInstance().logoutImClient();
        // 退出统计账号
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LoginPhoneActivitys.class);
        intent.putExtra("isTx",true);
        startActivity(intent);
        // Zero transition animations make the switch to the login screen immediate.
        overridePendingTransition(0,0);
        ActivityStack.getInstance().finishAllActivities(LoginPhoneActivitys.class);
    }

    /**
     * Back presses are swallowed, leaving the confirm button as the only way out.
     */
    @Override
    public void onBackPressed() {
    }
}
