/*
 * Final registration step: the user picks a birthday, may add an invitation code, and submits both
 * with the token and gender passed in by forward. Once the window is set up, the invitation field
 * is prefilled from clipboard text wrapped in '#' marks. The server reply goes through
 * handleLoginResult. A registration that is still new is sent to gender selection; otherwise the
 * login is stored and announced, the base info is fetched, and MainActivity opens. Requests
 * carrying the tags listed in onDestroy are cancelled when the screen closes.
 */
package com.ralvafen.main.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.common.views.edit.RegexEditText;
import com.ralvafen.main.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.dialog.BaseDialog;
import app.dialog.DateDialog;
import app.dialog.DateSelectListener;
import app.util.SharedPrefs;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import event.LoginEvent;
import device.BackhaulTracker;
import app.util.StringUtils;
import api.UserApi;
import app.config.UserManager;

/**
 * 注册页面
 */
public class LoginBirthdayActivity extends AbsActivity implements View.OnClickListener {
    /**
     * Registration token from the starting intent, sent with enroll.
     */
    private String token;
    private TextView birthdayText;//生日
    private TextView finishButton;//完成
    private RegexEditText invitationCodeEdit;//邀请码输入框
    /**
     * Gender from the starting intent; it is 1 when the extra is absent.
     */
    private int gender;//性别
    private TextView invitationCodeText;//邀请码


    public static void forward(Context context, String token, int gender) {
        Intent intent = new Intent(context, LoginBirthdayActivity.class);
        intent.putExtra("token", token).putExtra("gender", gender);
        context.startActivity(intent);
    }

    /**
     * 提交注册
     */
    private void submitEnroll() {
        // A missing editable is sent as an empty code; otherwise surrounding whitespace is
        // trimmed. The birthday goes out exactly as shown, in yyyy-MM-dd form.
        String invitationCode = invitationCodeEdit.getText() == null ? "" : invitationCodeEdit.getText().toString().trim();
        UserApi.enroll(token, gender,
                invitationCode,
                birthdayText.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        handleLoginResult(code, msg, info);
                    }
                });
    }

    /**
     * 登录后获取用户信息
     */
    private void loadUserInfo() {
        // Reports backhaul value 2 before the base info request.
        BackhaulTracker.getInstance().onBackHaul(2);
        UserApi.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                // The flag passed to MainActivity is true when no invitation code was entered, and
                // this screen closes only once the base info callback has run.
                MainActivity.forward(mContext, StringUtils.isEmpty(invitationCodeEdit.getText()));
                finish();
            }
        });
    }

    /**
     * 从复制板去取邀请码
     */
    private void pasteInvitationCode() {
        String paste = getClipboardContent();
        invitationCodeEdit.setText(paste);
    }

    /**
     * 登录结果处理
     */
    private void handleLoginResult(int code, String msg, String[] info) {
        // Needs code 0 and a non-empty info array; info[0] is JSON holding a "reg" entry and a
        // "userinfo" entry, each read as a string and parsed again.
        if (code == 0 && info.length > 0) {
            JSONObject obj = JSON.parseObject(info[0]);
            JSONObject regInfo = JSON.parseObject(obj.getString("reg"));
            // An isNewreg of 1 means setup is still pending, so the user goes to gender selection
            // with the token from "reg", and nothing is stored.
            boolean register = regInfo.getIntValue("isNewreg") == 1;
            if (register) {
                LoginSelectGenderActivity.forward(this, regInfo.getString("token"));
                return;
            }
            JSONObject userBean = JSON.parseObject(obj.getString("userinfo"));
            final String uid = userBean.getString("id"); // 用户id
            // This local token comes from userinfo, shadows the field, and is the one that gets
            // saved.
            String token = userBean.getString("token"); // 用户token
            UserManager.getInstance().setLoginInfo(uid, token, true);

            // The IM signature from userinfo is saved under "txImUserSign".
            SharedPrefs.getInstance().setStringValue("txImUserSign", userBean.getString("usersig"));
            // 设置统计账号
            MobclickAgent.onProfileSignIn("phone", uid);
            // LoginEvent is posted only after the login info and signature are saved, so
            // subscribers see the new session.
            EventBus.getDefault().post(new LoginEvent());
            loadUserInfo();
        } else {
            ToastUtils.show(msg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_birthday;
    }

    @Override
    protected void init() {
        this.token = getIntent().getStringExtra("token");
        this.gender = getIntent().getIntExtra("gender", 1);
        findViewById(R.id.login_back).setOnClickListener(this);
        birthdayText = findViewById(R.id.birthday);
        finishButton = findViewById(R.id.btn_finish);
        invitationCodeText = findViewById(R.id.invitation_code);
        invitationCodeEdit = findViewById(R.id.invitation_code_ent);
        birthdayText.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The default birthday is today with the year reduced by 18, so a current year Y shows
        // Y-18 with today's month and day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 18);

        // Posted to the decor view so the clipboard is read once the window is set up rather than
        // during init itself.
        getWindow().getDecorView().post(() -> pasteInvitationCode());

        birthdayText.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
    }

    /**
     * 得到剪切板内容
     */
    public String getClipboardContent() {
        String text = "";
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cmb.getPrimaryClip();
        // The result stays empty unless the first clip item has text that both starts and ends
        // with '#'.
        if (clipData != null && clipData.getItemCount() > 0) {
            //从数据集中获取（粘贴）第一条文本数据
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && item.getText() != null) {
                text = item.getText().toString();
                if (!StringUtils.isEmpty(text) && text.length() >= 1) {
                    String first = text.substring(0, 1);
                    String end = text.substring(text.length() - 1);
                    if ("#".equals(first) && "#".equals(end)) {
                        // Every '#' is removed, not only the outer pair: "#AB12#" gives "AB12",
                        // "#A#B#" gives "AB", and a lone "#" gives an empty string.
                        text = text.replaceAll("#", "");
                    } else {
                        text = "";
                    }
                } else {
                    text = "";
                }
            }
        }
        return text;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_back) {
            finish();
            return;
        }
        if (id == R.id.birthday) {
            // The dialog opens on the date currently shown.
            DateDialog builder = new DateDialog(this)
                    .setDate(birthdayText.getText().toString())
                    .setListener(new DateSelectListener() {
                        @Override
                        public void onSelected(BaseDialog dialog, int year, int month, int day) {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            // The dialog reports months from 1 while Calendar counts from 0, so
                            // month 3 is stored as 2 and still prints as 03.
                            c.set(Calendar.MONTH, month - 1);
                            c.set(Calendar.DAY_OF_MONTH, day);
                            birthdayText.setText(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    });
            builder.show();
            return;
        }

        if (id == R.id.btn_finish) {
            submitEnroll();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending requests with these tags when the screen is destroyed.
        UserApi.cancel("getLoginCode");
        UserApi.cancel("setLoginInfo");
        UserApi.cancel("getBaseInfo");
        super.onDestroy();
    }
}
