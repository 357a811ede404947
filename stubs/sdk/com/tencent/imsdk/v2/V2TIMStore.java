package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): the IM server's store, kept in the process.
 * Every user has his own copy of each one-to-one conversation: its messages in the order the
 * server took them, the unread count and the pin flag.
 */
final class V2TIMStore {

    static final String C2C_PREFIX = "c2c_";

    private static final Map<String, Map<String, Conversation>> CONVERSATIONS = new HashMap<>();
    private static final Map<String, String> NICK_NAMES = new HashMap<>();
    private static long lastSeq;

    private V2TIMStore() {
    }

    private static final class Conversation {
        final List<V2TIMMessage> messages = new ArrayList<>();
        int unread;
        boolean pinned;
    }

    static String peerOf(String conversationID) {
        if (conversationID != null && conversationID.startsWith(C2C_PREFIX)) {
            return conversationID.substring(C2C_PREFIX.length());
        }
        return conversationID;
    }

    private static Conversation conversation(String owner, String peer, boolean create) {
        Map<String, Conversation> map = CONVERSATIONS.get(owner);
        if (map == null) {
            if (!create) {
                return null;
            }
            map = new HashMap<>();
            CONVERSATIONS.put(owner, map);
        }
        Conversation conversation = map.get(peer);
        if (conversation == null && create) {
            conversation = new Conversation();
            map.put(peer, conversation);
        }
        return conversation;
    }

    /**
     * Takes a message from one user to another: stamps it and files a copy in both users'
     * conversations; the receiver's copy counts as unread. Returns the receiver's copy.
     */
    static synchronized V2TIMMessage post(String from, String to, V2TIMMessage message) {
        lastSeq++;
        message.seq = lastSeq;
        message.msgID = from + "-" + lastSeq;
        message.sender = from;
        // The time comes from this device's clock. The real SDK stamps a message with the server's
        // time.
        message.timestamp = System.currentTimeMillis() / 1000;
        if (message.nickName == null) {
            message.nickName = NICK_NAMES.get(from);
        }
        message.userID = to;
        message.self = true;
        conversation(from, to, true).messages.add(message);
        V2TIMMessage received = message.copyFor(from, false);
        Conversation inbox = conversation(to, from, true);
        inbox.messages.add(received);
        inbox.unread++;
        return received;
    }

    static synchronized void setNickName(String userID, String nickName) {
        if (nickName != null) {
            NICK_NAMES.put(userID, nickName);
        }
    }

    static synchronized boolean exists(String owner, String peer) {
        return conversation(owner, peer, false) != null;
    }

    /**
     * Up to count messages older than lastMsg (all when null), newest first.
     */
    static synchronized List<V2TIMMessage> history(String owner, String peer, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> result = new ArrayList<>();
        Conversation conversation = conversation(owner, peer, false);
        if (conversation == null) {
            return result;
        }
        for (int i = conversation.messages.size() - 1; i >= 0 && result.size() < count; i--) {
            V2TIMMessage message = conversation.messages.get(i);
            if (lastMsg == null || message.seq < lastMsg.seq) {
                result.add(message);
            }
        }
        return result;
    }

    static synchronized void markRead(String owner, String peer) {
        Conversation conversation = conversation(owner, peer, false);
        if (conversation != null) {
            conversation.unread = 0;
        }
    }

    static synchronized void pin(String owner, String peer, boolean pinned) {
        conversation(owner, peer, true).pinned = pinned;
    }

    /**
     * Drops the conversation with its messages. Returns false when there was none.
     */
    static synchronized boolean delete(String owner, String peer) {
        Map<String, Conversation> map = CONVERSATIONS.get(owner);
        return map != null && map.remove(peer) != null;
    }

    /**
     * The conversation as it stands; an empty one when the two users never wrote.
     */
    static synchronized V2TIMConversation snapshot(String owner, String peer) {
        Conversation conversation = conversation(owner, peer, false);
        String showName = NICK_NAMES.containsKey(peer) ? NICK_NAMES.get(peer) : peer;
        if (conversation == null) {
            return new V2TIMConversation(peer, showName, 0, false, null);
        }
        V2TIMMessage last = conversation.messages.isEmpty() ? null : conversation.messages.get(conversation.messages.size() - 1);
        return new V2TIMConversation(peer, showName, conversation.unread, conversation.pinned, last);
    }

    /**
     * The user's conversations, pinned ones first, then the latest message first.
     */
    static synchronized List<V2TIMConversation> list(String owner) {
        List<V2TIMConversation> result = new ArrayList<>();
        Map<String, Conversation> map = CONVERSATIONS.get(owner);
        if (map != null) {
            for (String peer : map.keySet()) {
                result.add(snapshot(owner, peer));
            }
        }
        Collections.sort(result, (a, b) -> {
            if (a.isPinned() != b.isPinned()) {
                return a.isPinned() ? -1 : 1;
            }
            return Long.compare(seqOf(b), seqOf(a));
        });
        return result;
    }

    private static long seqOf(V2TIMConversation conversation) {
        return conversation.getLastMessage() == null ? 0 : conversation.getLastMessage().seq;
    }

    static synchronized long totalUnread(String owner) {
        long total = 0;
        Map<String, Conversation> map = CONVERSATIONS.get(owner);
        if (map != null) {
            for (Conversation conversation : map.values()) {
                total += conversation.unread;
            }
        }
        return total;
    }

    static synchronized void clear() {
        CONVERSATIONS.clear();
        NICK_NAMES.clear();
    }
}
