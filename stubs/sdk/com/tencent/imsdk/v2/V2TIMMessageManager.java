package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): builds messages, sends them to another user,
 * pages through a conversation's history, marks it read, and tells its listeners of messages that
 * arrive for the signed-in user.
 */
public class V2TIMMessageManager {

    private static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    static V2TIMMessageManager getInstance() {
        return INSTANCE;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        message.imageElem = new V2TIMImageElem(imagePath);
        return message;
    }

    /**
     * duration in seconds.
     */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        message.soundElem = new V2TIMSoundElem(soundPath, duration);
        return message;
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION);
        message.locationElem = new V2TIMLocationElem(desc, longitude, latitude);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    /**
     * Sends a message built here from the signed-in user to receiver; the callback gets it back
     * with its id and time.
     */
    public void sendMessage(V2TIMMessage message, String receiver, V2TIMValueCallback<V2TIMMessage> callback) {
        String from = V2TIMManager.getInstance().getLoginUser();
        if (from == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (message == null || receiver == null || receiver.isEmpty() || message.msgID != null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid message or receiver");
            return;
        }
        V2TIMManager.getInstance().post(from, receiver, message);
        callback.onSuccess(message);
    }

    /**
     * Up to count messages with userID older than lastMsg (the latest when null), newest first.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(V2TIMStore.history(owner, userID, count, lastMsg));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMStore.markRead(owner, userID);
        callback.onSuccess();
        V2TIMConversationManager.getInstance().notifyChanged(owner, userID, false);
    }

    void notifyReceived(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(message);
        }
    }
}
