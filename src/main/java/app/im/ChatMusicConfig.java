package app.im;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import app.config.UserManager;
import app.util.LogUtils;
import app.util.SharedPrefs;
import listener.ImInitListener;

/**
 * The app's side of the IM SDK: start-up, sign-in with the user sig from the login answer,
 * sign-out, and the message-sound setting.
 */
public final class ChatMusicConfig {

    private static final ChatMusicConfig INSTANCE = new ChatMusicConfig();

    private boolean closeChatMusic;

    public static ChatMusicConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the message-sound setting.
     */
    public void init() {
        closeChatMusic = SharedPrefs.getInstance().getBooleanValue("chatMusicClose");
    }

    public void init(Context context, String sdkAppId, ImInitListener listener) {
        if (V2TIMManager.getInstance().initSDK(context, Integer.parseInt(sdkAppId))) {
            listener.onInitSuccess();
        } else {
            listener.onInitFailure("IM init failed for " + sdkAppId);
        }
    }

    public void loginImClient(String uid) {
        String sig = SharedPrefs.getInstance().getStringValue("txImUserSign");
        V2TIMManager.getInstance().login(uid, sig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                UserManager.getInstance().setLoginIM(true);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e("IM login failed " + code + " " + desc);
            }
        });
    }

    public void logoutImClient() {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        UserManager.getInstance().setLoginIM(false);
    }
}
