package com.ralvafen.im.bean;

import com.ralvafen.common.bean.ChatReceiveGiftBean;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * One chat message as the app shows it: the other user of the chat, the kind (ImConstants.MSG_TYPE_*: 1 text,
 * 2 image, 3 voice, 4 location, 5 gift) and the IM message it wraps; a gift message also carries
 * the gift.
 */
public class ImMessageBean {

    /**
     * Only the gift can change after construction.
     */
    private final String uid;
    private final V2TIMMessage timRawMessage;
    private final int type;
    private ChatReceiveGiftBean giftBean;

    /**
     * The type is stored as given, with no check against the known kinds.
     */
    public ImMessageBean(String uid, V2TIMMessage timRawMessage, int type) {
        this.uid = uid;
        this.timRawMessage = timRawMessage;
        this.type = type;
    }

    /**
     * The other user of the chat: the sender of a received message, the receiver of an own one.
     */
    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public V2TIMMessage getTimRawMessage() {
        return timRawMessage;
    }

    /**
     * The gift of a gift message; null for any other.
     */
    public ChatReceiveGiftBean getGiftBean() {
        // Stays null until setGiftBean is called.
        return giftBean;
    }

    public void setGiftBean(ChatReceiveGiftBean giftBean) {
        this.giftBean = giftBean;
    }
}
