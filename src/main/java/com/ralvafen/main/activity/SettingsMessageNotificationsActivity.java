/*
 * Shows three notification settings: chat music, do-not-disturb and a background-start permission
 * row. init reads each control's starting state from shared preferences, UserManager and
 * BackgroundStartPermission, and onClick dispatches by view id. Chat music is saved only on the
 * device. Do-not-disturb is sent to the server and copied into UserManager only when the server
 * accepts it. The permission row either opens a settings page or requests the permission, then
 * re-reads the real permission state to set its switch.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.common.views.SwitchButton;
import com.ralvafen.main.R;

import app.util.LogUtils;
import app.util.SharedPrefs;
import app.util.StringResources;
import app.util.ToastUtils;
import app.im.ChatMusicConfig;
import api.UserApi;
import app.config.UserManager;
import permission.BackgroundStartPermission;
import navigation.SettingsNavigator;
import callback.PermissionCallback;
import chat.ChatApi;

public class SettingsMessageNotificationsActivity extends AbsActivity {
    private SwitchButton chatMusicSwitch;
    private SwitchButton doNotDisturbSwitch;
    /**
     * Only ever set from hasBgStartPermission results in this code, so it mirrors the actual
     * permission rather than a user choice.
     */
    private SwitchButton productSwitch;
    private SettingBar productSettingBar;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, SettingsMessageNotificationsActivity.class));
    }

    /**
     * disturb is the value the switch now shows. On a network error the switch is set to its
     * opposite, so turning it on (disturb = true) and then failing leaves it unchecked.
     */
    private void updateDoNotDisturb(final boolean disturb) {
        UserApi.setDisturbSwitch(disturb, new HttpCallback() {
            @Override
            public void onError() {
                doNotDisturbSwitch.setChecked(!disturb);
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // UserManager changes only on code 0, so it keeps the last value the server
                // accepted.
                if (code == 0) {
                    UserManager.getInstance().setUserSwitchDisturb(disturb);
                } else {
                    // request failed: undo the switch toggle
                    doNotDisturbSwitch.setChecked(!doNotDisturbSwitch.isChecked());
                }
                // The server message is shown for both accepted and rejected requests.
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Stored inverted: a checked switch means music is on, so the saved "chatMusicClose" flag is
     * false, and init flips it back when reading.
     */
    private void saveChatMusicSetting() {
        ChatMusicConfig.getInstance().setCloseChatMusic(!chatMusicSwitch.isChecked());
        // Persisted so init can restore the switch on the next visit.
        SharedPrefs.getInstance().setBooleanValue("chatMusicClose", !chatMusicSwitch.isChecked());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_notifications;
    }

    @Override
    protected void init() {
        setTitleText(StringResources.getString(R.string.message_notifications));
        setTitleBarWhite(findViewById(R.id.common_title));
        chatMusicSwitch = findViewById(R.id.setting_chat_music_switch);
        chatMusicSwitch.setChecked(!SharedPrefs.getInstance().getBooleanValue("chatMusicClose"));
        productSettingBar = findViewById(R.id.sb_product);
        doNotDisturbSwitch = findViewById(R.id.do_not_disturb_switch);
        productSwitch = findViewById(R.id.product_switch);
        // Reads the cached flag, which updateDoNotDisturb changes only after a successful
        // response.
        doNotDisturbSwitch.setChecked(UserManager.getInstance().getUserSwitchDisturb());
        productSwitch.setChecked(BackgroundStartPermission.getInstance().hasBgStartPermission(this));
        productSettingBar.setmIsIntercept(true);
        // The click handlers read isChecked as the value the user has just chosen, so no separate
        // toggle state is kept here.
        setOnClickListener(R.id.setting_chat_music_switch, R.id.do_not_disturb_switch, R.id.sb_product);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_chat_music_switch) {
            saveChatMusicSetting();
        } else if (id == R.id.do_not_disturb_switch) {
            updateDoNotDisturb(doNotDisturbSwitch.isChecked());
        } else if (id == R.id.sb_product) {
            // When permission is already held, the row opens a settings page through
            // SettingsNavigator instead of asking again.
            if (BackgroundStartPermission.getInstance().hasBgStartPermission(mContext)) {
                SettingsNavigator.GoToSetting(this);
            } else {
                // Every callback re-queries the permission rather than assuming the outcome, so
                // the switch shows the real state whichever way the request ends.
                BackgroundStartPermission.getInstance().requestStartPermisstion(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        productSwitch.setChecked(BackgroundStartPermission.getInstance().hasBgStartPermission(mContext));
                        LogUtils.e("onGranted");
                    }

                    @Override
                    public void onDenied() {
                        productSwitch.setChecked(BackgroundStartPermission.getInstance().hasBgStartPermission(mContext));
                        LogUtils.e("onDenied");
                    }

                    @Override
                    public void cancel() {
                        productSwitch.setChecked(BackgroundStartPermission.getInstance().hasBgStartPermission(mContext));
                        LogUtils.e("cancel");
                    }
                }, UserManager.X);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request registered under this tag before the activity is torn down.
        ChatApi.cancel("Home.SetFeedback");
        super.onDestroy();
    }
}
