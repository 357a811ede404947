package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM SDK, which is native, needs Tencent's server and is not run here:
 * an in-process IM client that keeps the signed-in user, over an in-process IM server
 * (V2TIMStore) holding every user's one-to-one conversations. Only the members the app calls.
 *
 * The server side has a small public entry point of its own (the serverXxx methods), used by
 * whoever acts for the other users (the tests and the backend stand-in): deliver a message from a
 * given sender, set a user's nickname, end a user's session, start afresh. Listeners are told on the main thread.
 */
public class V2TIMManager {

    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private int sdkAppId;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.getInstance();
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.getInstance();
    }

    public boolean initSDK(Context context, int sdkAppID) {
        this.sdkAppId = sdkAppID;
        return sdkAppID > 0;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    /**
     * Any non-empty userSig is accepted and the callback runs at once on the caller's thread. The
     * real SDK checks the signature with the IM server and answers later.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppId == 0 || TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            callback.onError(ERR_NOT_LOGGED_IN, "sdk not initialized or user sig is empty");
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

    /**
     * Files a message from one user to another and tells the signed-in side(s).
     */
    void post(String from, String to, V2TIMMessage message) {
        boolean newForSender = !V2TIMStore.exists(from, to);
        boolean newForReceiver = !V2TIMStore.exists(to, from);
        V2TIMMessage received = V2TIMStore.post(from, to, message);
        V2TIMConversationManager.getInstance().notifyChanged(from, to, newForSender);
        if (to.equals(loginUser)) {
            V2TIMMessageManager.getInstance().notifyReceived(received);
            V2TIMConversationManager.getInstance().notifyChanged(to, from, newForReceiver);
        }
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Server side: senderID sends receiverID a text message (as another user's client would).
     */
    public static void serverSendC2CTextMessage(String senderID, String receiverID, String text) {
        serverSendC2CMessage(senderID, null, receiverID, getMessageManager().createTextMessage(text));
    }

    /**
     * Server side: senderID sends receiverID an app-defined custom message (its JSON text).
     */
    public static void serverSendC2CCustomMessage(String senderID, String receiverID, String json) {
        serverSendC2CMessage(senderID, null, receiverID,
                getMessageManager().createCustomMessage(json.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /**
     * Server side: senderID (known by senderNickName, may be null) sends receiverID a message built
     * with the V2TIMMessageManager create methods. The receiver, when signed in, hears it at once.
     */
    public static void serverSendC2CMessage(String senderID, String senderNickName, String receiverID, V2TIMMessage message) {
        onMain(() -> {
            V2TIMStore.setNickName(senderID, senderNickName);
            INSTANCE.post(senderID, receiverID, message);
        });
    }

    /**
     * Server side: userID's profile nickname, which the app's server shares with the IM server;
     * conversations with that user show it as their name.
     */
    public static void serverSetNickName(String userID, String nickName) {
        V2TIMStore.setNickName(userID, nickName);
    }

    /**
     * Server side: ends userID's session, as when the account signs in on another device; the
     * client is signed out and its listeners hear onKickedOffline.
     */
    public static void serverKickOffline(String userID) {
        onMain(() -> {
            if (userID == null || !userID.equals(INSTANCE.loginUser)) {
                return;
            }
            INSTANCE.loginUser = null;
            for (V2TIMSDKListener listener : INSTANCE.sdkListeners) {
                listener.onKickedOffline();
            }
        });
    }

    /**
     * Server side: forgets every conversation; the client starts afresh, signed out and with no
     * listeners, as in a new process.
     */
    public static void serverReset() {
        V2TIMStore.clear();
        INSTANCE.loginUser = null;
        INSTANCE.sdkListeners.clear();
        getMessageManager().listeners.clear();
        getConversationManager().listeners.clear();
    }
}
