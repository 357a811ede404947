package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): the signed-in user's conversations: lists
 * (whole or filtered, in pages), one conversation, pinning, deleting, the total unread count, and
 * listeners told of every change.
 */
public class V2TIMConversationManager {

    private static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    static V2TIMConversationManager getInstance() {
        return INSTANCE;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        getConversationListByFilter(new V2TIMConversationListFilter(), nextSeq, count, callback);
    }

    /**
     * A page of count conversations the filter keeps, starting at nextSeq (0 for the first page).
     */
    public void getConversationListByFilter(V2TIMConversationListFilter filter, long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> kept = new ArrayList<>();
        for (V2TIMConversation conversation : V2TIMStore.list(owner)) {
            if (filter == null || filter.accepts(conversation)) {
                kept.add(conversation);
            }
        }
        int from = (int) Math.min(Math.max(nextSeq, 0), kept.size());
        int to = Math.min(from + Math.max(count, 0), kept.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(kept.subList(from, to)), to, to >= kept.size()));
    }

    /**
     * The conversation with this id ("c2c_" + user id); an empty one when the users never wrote.
     */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(V2TIMStore.snapshot(owner, V2TIMStore.peerOf(conversationID)));
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String peer = V2TIMStore.peerOf(conversationID);
        V2TIMStore.pin(owner, peer, isPinned);
        callback.onSuccess();
        notifyChanged(owner, peer, false);
    }

    /**
     * Drops the conversation and its messages.
     */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMStore.delete(owner, V2TIMStore.peerOf(conversationID));
        callback.onSuccess();
        notifyUnread(owner);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String owner = V2TIMManager.getInstance().getLoginUser();
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess(V2TIMStore.totalUnread(owner));
    }

    /**
     * Tells the listeners that the owner's conversation with peer is new or changed, and the new
     * total unread count. Only the signed-in user's conversations are told.
     */
    void notifyChanged(String owner, String peer, boolean isNew) {
        if (!owner.equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        List<V2TIMConversation> changed = Collections.singletonList(V2TIMStore.snapshot(owner, peer));
        for (V2TIMConversationListener listener : listeners) {
            if (isNew) {
                listener.onNewConversation(changed);
            } else {
                listener.onConversationChanged(changed);
            }
        }
        notifyUnread(owner);
    }

    private void notifyUnread(String owner) {
        long total = V2TIMStore.totalUnread(owner);
        for (V2TIMConversationListener listener : listeners) {
            listener.onTotalUnreadMessageCountChanged(total);
        }
    }
}
