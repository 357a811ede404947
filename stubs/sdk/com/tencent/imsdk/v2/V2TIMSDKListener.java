package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): hears the IM server end the session of the
 * signed-in user.
 */
public abstract class V2TIMSDKListener {

    /**
     * The same account signed in elsewhere (or the server dropped it).
     */
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
