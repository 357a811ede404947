package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Tencent IM SDK, which is native, needs Tencent's server and is not run here:
 * an in-process IM client that keeps the signed-in user. Only the members the app calls.
 */
public class V2TIMManager {

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private int sdkAppId;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean initSDK(Context context, int sdkAppID) {
        this.sdkAppId = sdkAppID;
        return sdkAppID > 0;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppId == 0 || TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(6014, "sdk not initialized or user sig is empty");
            return;
        }
        loginUser = userID;
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }
}
