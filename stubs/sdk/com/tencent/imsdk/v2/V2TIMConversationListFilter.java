package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): which conversations a filtered list keeps.
 */
public class V2TIMConversationListFilter {

    private boolean hasUnreadCount;

    public V2TIMConversationListFilter() {
    }

    /**
     * True keeps only conversations with unread messages.
     */
    public void setHasUnreadCount(boolean hasUnreadCount) {
        this.hasUnreadCount = hasUnreadCount;
    }

    boolean accepts(V2TIMConversation conversation) {
        return !hasUnreadCount || conversation.getUnreadCount() > 0;
    }
}
