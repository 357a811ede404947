package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): a snapshot of one one-to-one conversation of
 * the signed-in user; its id is "c2c_" plus the other user's id.
 */
public class V2TIMConversation {

    public static final int V2TIM_C2C = 1;

    private final String userID;
    private final String showName;
    private final int unreadCount;
    private final boolean pinned;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(String userID, String showName, int unreadCount, boolean pinned, V2TIMMessage lastMessage) {
        this.userID = userID;
        this.showName = showName;
        this.unreadCount = unreadCount;
        this.pinned = pinned;
        this.lastMessage = lastMessage;
    }

    public String getConversationID() {
        return V2TIMStore.C2C_PREFIX + userID;
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * The other user's nickname as last sent, else the user id.
     */
    public String getShowName() {
        return showName;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Null for a conversation without messages.
     */
    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
