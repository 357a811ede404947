package com.ralvafen.common.bean;

/**
 * A gift received in a chat or a call (read with fastjson from a gift message).
 */
public class ChatReceiveGiftBean {

    private String giftId;
    private String giftName;
    private String giftIcon;
    /**
     * 0 when the message has no count.
     */
    private int giftCount;
    /**
     * The call the gift was sent in; "0" from a chat.
     */
    private String sessionId;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * Compare with "0" as text to tell a chat gift from a call's.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
