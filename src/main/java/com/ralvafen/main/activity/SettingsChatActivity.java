/*
 * Chat settings screen with fee entries for video, voice and text, two answering switches, and
 * beauty and greeting settings. The video, voice, text-message and greeting rows are shown only
 * when UserManager.getSax() returns 2. Under the same check, onResume refetches the fee
 * configuration, replacing the three cached FeeSettingsBean fields. A fee row opens
 * FeeSettingsActivity with its cached bean; when none is cached yet, it fetches first and opens
 * the screen from the response. Each switch sends its new state to UserApi, which is stored in
 * UserManager only on success and reverted otherwise.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.common.views.SwitchButton;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.FeeSettingsBean;

import api.UserApi;
import beauty.BeautyEffectListener;
import filter.FilterBean;
import app.dialog.BeautyDialog;
import app.config.UserManager;
import chat.ChatApi;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;

/**
 * des:聊天设置
 */
public class SettingsChatActivity extends AbsActivity implements BeautyEffectListener {

    /**
     * Starts the screen with no extras.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, SettingsChatActivity.class));
    }

    private SettingBar     videoAnsweringBar;
    private SettingBar     voiceAnsweringBar;
    private SettingBar     voicePrivateMessageBar;
    /**
     * Cached fee settings, null until the first successful fee-config response; onClick checks for
     * null to decide whether to fetch first.
     */
    private FeeSettingsBean videoFeeSettings;
    private FeeSettingsBean voiceFeeSettings;
    private FeeSettingsBean textFeeSettings;
    protected   ViewGroup rootView;
    private SwitchButton   videoAnsweringSwitch;
    private SwitchButton   voiceAnsweringSwitch;
    private BeautyDialog beautyPanel;

    /**
     * Fetches all three fee settings at once from info[0], parsed as a JSON object with video,
     * voice and text keys, and replaces all three caches. The state label then picks which
     * FeeSettingsActivity to open. A label matching none of the three, as onResume passes, only
     * refreshes the caches, and a non-zero code leaves them as they were.
     */
    private void fetchFeeConfig(String state) {
        UserApi.getObtainFeeConfig(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    JSONObject jsonObject = JSON.parseObject(info[0]);
                    videoFeeSettings = jsonObject.getObject("video", FeeSettingsBean.class);
                    voiceFeeSettings = jsonObject.getObject("voice", FeeSettingsBean.class);
                    textFeeSettings = jsonObject.getObject("text", FeeSettingsBean.class);
                    if ("userPriceVideo".equals(state)) {
                        FeeSettingsActivity.forward(SettingsChatActivity.this.mContext, "userPriceVideo", videoFeeSettings);
                    } else if ("userPriceVoice".equals(state)) {
                        FeeSettingsActivity.forward(SettingsChatActivity.this.mContext, "userPriceVoice", voiceFeeSettings);
                    } else if ("userPriceText".equals(state)) {
                        FeeSettingsActivity.forward(SettingsChatActivity.this.mContext, "userPriceText", textFeeSettings);
                    }
                }
            }
        });
    }

    /**
     * The switch has already toggled when this runs, so enabled is the new state; UserManager is
     * updated only after the server accepts it.
     */
    private void setVideoAnswering(final boolean enabled) {
        UserApi.setVideoSwitch(enabled, new HttpCallback() {
            @Override
            public void onError() {
                // On a transport error the switch goes back to the opposite of the requested
                // state; a request to enable, for example, leaves it unchecked.
                videoAnsweringSwitch.setChecked(!enabled);
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only an accepted change reaches UserManager, which init reads to set the switch
                // next time. The server message is shown whether or not the change was accepted.
                if (code == 0) {
                    UserManager.getInstance().setUserSwitchVideo(enabled);
                } else {
                    videoAnsweringSwitch.setChecked(!videoAnsweringSwitch.isChecked());
                }
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Same flow as the video switch: enabled is the new state and the switch is reverted if the
     * server rejects it.
     */
    private void setVoiceAnswering(final boolean enabled) {
        UserApi.setVoiceSwitch(enabled, new HttpCallback() {
            @Override
            public void onError() {
                voiceAnsweringSwitch.setChecked(!enabled);
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // UserManager is written only when code is 0, so a rejected or failed change
                    // keeps the stored value.
                    UserManager.getInstance().setUserSwitchVoice(enabled);
                } else {
                    voiceAnsweringSwitch.setChecked(!voiceAnsweringSwitch.isChecked());
                }
                ToastUtils.show(msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_settings;
    }

    @Override
    protected void init() {
        setTitleText(StringResources.getString(R.string.chat_settings));
        setTitleBarWhite(findViewById(R.id.common_title));
        rootView = findViewById(com.ralvafen.one.R.id.root);
        videoAnsweringBar = findViewById(R.id.sb_video_answering);
        videoAnsweringSwitch = findViewById(R.id.video_answering_switch);
        voiceAnsweringBar = findViewById(R.id.sb_voice_answering);
        voiceAnsweringSwitch = findViewById(R.id.voice_answering_switch);
        // Switches start from the values UserManager last stored after a successful server update.
        videoAnsweringSwitch.setChecked(UserManager.getInstance().getUserSwitchVideo());
        voiceAnsweringSwitch.setChecked(UserManager.getInstance().getUserSwitchVoice());
        voicePrivateMessageBar = findViewById(R.id.sb_voice_private_message_reception);
        // One flag drives the visibility of the video, voice, text-message and greeting rows; the
        // beauty row is not affected.
        boolean isShow = UserManager.getInstance().getSax() == 2;
        videoAnsweringBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        voiceAnsweringBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        voicePrivateMessageBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        voicePrivateMessageBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.sb_greeting_language_settings).setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Both the rows and the switches are listed, so taps on either reach onClick below.
        setOnClickListener(new int[]{R.id.sb_video_answering, R.id.video_answering_switch, R.id.sb_voice_answering, R.id.voice_answering_switch, R.id.sb_voice_private_message_reception, R.id.sb_beauty_settings, R.id.sb_greeting_language_settings});
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sb_video_answering) {
            // With no cached bean, the first tap only starts the fetch. fetchFeeConfig then opens
            // the fee screen itself when the response arrives, so no second tap is needed.
            if (videoFeeSettings == null) {
                fetchFeeConfig("userPriceVideo");
                return;
            }
            FeeSettingsActivity.forward(this, "userPriceVideo", videoFeeSettings);
        } else if (id == R.id.video_answering_switch) {
            // isChecked already reflects the toggle at this point, so it is the requested new
            // state.
            setVideoAnswering(videoAnsweringSwitch.isChecked());
        } else if (id == R.id.sb_voice_answering) {
            if (voiceFeeSettings == null) {
                fetchFeeConfig("userPriceVoice");
                return;
            }
            FeeSettingsActivity.forward(this, "userPriceVoice", voiceFeeSettings);
        } else if (id == R.id.voice_answering_switch) {
            setVoiceAnswering(voiceAnsweringSwitch.isChecked());
        } else if (id == R.id.sb_voice_private_message_reception) {
            if (textFeeSettings == null) {
                fetchFeeConfig("userPriceText");
                return;
            }
            FeeSettingsActivity.forward(this, "userPriceText", textFeeSettings);
        } else if (id == R.id.sb_beauty_settings) {
            // The beauty screen opens only from the requester's succeed callback for the CAMERA
            // permission.
            new PermissionRequester().getPermissions(SettingsChatActivity.this, new String[]{android.Manifest.permission.CAMERA}, new TaskCallback() {
                @Override
                public void succeed() {
                    DefaultBeautyActivity.forward(SettingsChatActivity.this);
                }
            });
        } else if (id == R.id.sb_greeting_language_settings) {
            GreetingLanguageSettingsActivity.forward(mContext);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests by their tags before teardown.
        ChatApi.cancel("Home.SetFeedback");
        ChatApi.cancel("User.ObtainFeeConfig");
        // beautyPanel is released and then destroyed, and the reference is cleared so this runs
        // at most once.
        if (beautyPanel != null) {
            beautyPanel.release();
            beautyPanel.onDestroy();
            beautyPanel = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume under the same check as init, using a label that opens
        // nothing, so the caches hold current server values when a fee row is tapped.
        if (UserManager.getInstance().getSax() == 2) {
            fetchFeeConfig("");
        }
    }


    /**
     * These four callbacks are empty, so this activity satisfies BeautyEffectListener without
     * reacting to filter or beauty changes.
     */
    @Override
    public void onFilterChanged(FilterBean filterBean) {

    }

    @Override
    public void onHongRunChanged(int progress) {

    }

    @Override
    public void onMeiBaiChanged(int progress) {

    }

    @Override
    public void onMoPiChanged(int progress) {

    }
}
