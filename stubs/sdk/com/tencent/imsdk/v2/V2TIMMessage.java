package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): one one-to-one message with one element
 * (text, image, sound, location or custom data). Created through V2TIMMessageManager; the id,
 * sender, peer and time are set when it is sent.
 */
public class V2TIMMessage {

    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 5;

    final int elemType;
    V2TIMTextElem textElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMLocationElem locationElem;
    V2TIMCustomElem customElem;

    String msgID;
    String sender;
    String userID;
    String nickName;
    boolean self;
    long timestamp;
    long seq;

    V2TIMMessage(int elemType) {
        this.elemType = elemType;
        this.self = true;
    }

    /**
     * A copy of this message as the other side keeps it.
     */
    V2TIMMessage copyFor(String peer, boolean isSelf) {
        V2TIMMessage copy = new V2TIMMessage(elemType);
        copy.textElem = textElem;
        copy.imageElem = imageElem;
        copy.soundElem = soundElem;
        copy.locationElem = locationElem;
        copy.customElem = customElem;
        copy.msgID = msgID;
        copy.sender = sender;
        copy.nickName = nickName;
        copy.timestamp = timestamp;
        copy.seq = seq;
        copy.userID = peer;
        copy.self = isSelf;
        return copy;
    }

    public String getMsgID() {
        return msgID;
    }

    public int getElemType() {
        return elemType;
    }

    /**
     * The sender's user id.
     */
    public String getSender() {
        return sender;
    }

    /**
     * The other user of the conversation this message belongs to.
     */
    public String getUserID() {
        return userID;
    }

    /**
     * The sender's nickname, when the server knows one.
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * True when the signed-in user sent it (or built it and has not sent it yet).
     */
    public boolean isSelf() {
        return self;
    }

    /**
     * Seconds since the epoch at which the server took the message.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Null unless a text message.
     */
    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMLocationElem getLocationElem() {
        return locationElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
