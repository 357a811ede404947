package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): hears conversations of the signed-in user
 * appear and change (a message, a read mark, a pin) and the total unread count move.
 */
public abstract class V2TIMConversationListener {

    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
