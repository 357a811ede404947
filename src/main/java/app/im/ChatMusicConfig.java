package app.im;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.CommonAppContext;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.common.bean.ChatReceiveGiftBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.im.bean.ImMessageBean;
import com.ralvafen.im.bean.SpeedMatchingBean;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.ImConstants;
import app.config.UserManager;
import app.event.ChatImEvent;
import app.event.ImIntimacyChangeEvent;
import app.event.ImRemoveAllMsgEvent;
import app.listener.PinnedCallback;
import app.taldelia.SpeedMatchingFloat;
import app.util.AppRouter;
import app.util.LogUtils;
import app.util.SharedPrefs;
import event.LoginEvent;
import event.SpeedMatchingEvent;
import listener.ImInitListener;

/**
 * The app's side of the IM SDK: start-up, sign-in with the user sig from the login answer (after
 * every login), sign-out, the kick-off by the server, building and sending chat messages, history
 * pages, read marks, pinning, and the message-sound setting. Incoming chat messages are posted on
 * the EventBus as ImMessageBean; the app's own custom messages (gift, intimacy, history cleared)
 * as their events. An ImMessageBean's uid is the other user of its chat, whoever sent it.
 */
public final class ChatMusicConfig {

    /**
     * One eager instance holds the sound setting, the chat-open flag and the unread count for the
     * whole app.
     */
    private static final ChatMusicConfig INSTANCE = new ChatMusicConfig();
    /**
     * Messages per history page; a shorter page means no older history.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Mirrors "chatMusicClose" in SharedPrefs; false until init() reads it, so messages play the
     * sound before then.
     */
    private boolean closeChatMusic;
    private boolean openChatActivity;
    /**
     * Total from the last successful refreshAllUnReadMsgCount; 0 until the first answer arrives.
     */
    private long unReadMsgCount;

    /**
     * The server ended the session (the account signed in elsewhere, or the sig ran out).
     */
    private final V2TIMSDKListener sdkListener = new V2TIMSDKListener() {
        @Override
        public void onKickedOffline() {
            // The IM flag is cleared before routing to the login screen.
            UserManager.getInstance().setLoginIM(false);
            AppRouter.forwardLoginInvalid("您的账号已在其他设备登录");
        }

        @Override
        public void onUserSigExpired() {
            UserManager.getInstance().setLoginIM(false);
            AppRouter.forwardLoginInvalid("登录已过期，请重新登录");
        }
    };

    private final V2TIMAdvancedMsgListener messageListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            onMessageReceived(msg);
        }
    };

    public static ChatMusicConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the message-sound setting and starts following logins.
     */
    public void init() {
        closeChatMusic = SharedPrefs.getInstance().getBooleanValue("chatMusicClose");
        // EventBus throws when one subscriber registers twice, so a second init() must not
        // register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void init(Context context, String sdkAppId, ImInitListener listener) {
        // parseInt throws for a non-numeric id, before any listener is added; the listeners are
        // added only when initSDK succeeds.
        if (V2TIMManager.getInstance().initSDK(context, Integer.parseInt(sdkAppId))) {
            V2TIMManager.getInstance().addIMSDKListener(sdkListener);
            V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener);
            listener.onInitSuccess();
        } else {
            listener.onInitFailure("IM init failed for " + sdkAppId);
        }
    }

    /**
     * Every login posts LoginEvent once the session is stored: the IM client signs in with it.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        String uid = UserManager.getInstance().getUid();
        // Does nothing without a uid, and nothing when the IM client already has this user signed
        // in, so a repeated LoginEvent does not sign in twice.
        if (!TextUtils.isEmpty(uid) && !uid.equals(V2TIMManager.getInstance().getLoginUser())) {
            loginImClient(uid);
        }
    }

    public void loginImClient(String uid) {
        // The sig is read at call time, so it must be stored before LoginEvent is posted.
        String sig = SharedPrefs.getInstance().getStringValue("txImUserSign");
        V2TIMManager.getInstance().login(uid, sig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                UserManager.getInstance().setLoginIM(true);
            }

            @Override
            public void onError(int code, String desc) {
                // A failure only logs; the IM flag stays unchanged and the client has no login
                // user, so the next LoginEvent tries again.
                LogUtils.e("IM login failed " + code + " " + desc);
            }
        });
    }

    public void logoutImClient() {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Cleared at once rather than in onSuccess, so the app counts the client as signed out
        // whether or not the logout completes.
        UserManager.getInstance().setLoginIM(false);
    }

    /**
     * Whether a chat screen is open; while it is, arriving messages make no sound.
     */
    public void setOpenChatActivity(boolean openChatActivity) {
        this.openChatActivity = openChatActivity;
    }

    /**
     * Turns the sound of arriving messages off (true) or on, and keeps the choice.
     */
    public void setCloseChatMusic(boolean closeChatMusic) {
        this.closeChatMusic = closeChatMusic;
        SharedPrefs.getInstance().setBooleanValue("chatMusicClose", closeChatMusic);
    }

    public ImMessageBean createTextMessage(String toUid, String text) {
        // Empty input gives null, and sendMessage reads the bean without a null check, so callers
        // test the result first.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        return new ImMessageBean(toUid, message, ImConstants.MSG_TYPE_TEXT);
    }

    public ImMessageBean createImageMessage(String toUid, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(path);
        return new ImMessageBean(toUid, message, ImConstants.MSG_TYPE_IMAGE);
    }

    /**
     * durationMs is rounded down to whole seconds, at least one.
     */
    public ImMessageBean createVoiceMessage(String toUid, File file, long durationMs) {
        if (file == null) {
            return null;
        }
        // 2500 ms gives 2 s; 400 ms, 0 or a negative duration gives 1 s.
        int seconds = (int) Math.max(1, durationMs / 1000);
        V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(file.getAbsolutePath(), seconds);
        return new ImMessageBean(toUid, message, ImConstants.MSG_TYPE_VOICE);
    }

    public ImMessageBean createLocationMessage(String toUid, double lat, double lng, int scale, String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // The IM client takes longitude before latitude.
        V2TIMMessage message = V2TIMManager.getMessageManager().createLocationMessage(address, lng, lat);
        return new ImMessageBean(toUid, message, ImConstants.MSG_TYPE_LOCATION);
    }

    /**
     * Sends a message built by one of the create methods to toUid.
     */
    public void sendMessage(String toUid, ImMessageBean bean, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager.getMessageManager().sendMessage(bean.getTimRawMessage(), toUid, callback);
    }

    /**
     * After the server took a gift for toUid: sends him the gift message; once sent it is posted
     * like an arriving one, so the open chat shows the gift and plays it.
     */
    public void sendGiftMessage(String toUid, ChatReceiveGiftBean gift) {
        // The gift's own fields plus "method":"gift" is the shape toBean and getMessageText
        // recognise when the message is read back.
        JSONObject data = (JSONObject) JSON.toJSON(gift);
        data.put("method", "gift");
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data.toJSONString().getBytes(StandardCharsets.UTF_8));
        ImMessageBean bean = new ImMessageBean(toUid, message, ImConstants.MSG_TYPE_GIFT);
        bean.setGiftBean(gift);
        sendMessage(toUid, bean, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage sent) {
                // Posted only once the IM server accepted the message; a failure only logs, so the
                // chat shows nothing for an unsent gift.
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e("IM gift message failed " + code + " " + desc);
            }
        });
    }

    /**
     * What a conversation list shows for the message: its text, or the kind in brackets.
     */
    public String getMessageText(ImMessageBean bean) {
        // A null bean gives "".
        return bean == null ? "" : getMessageText(bean.getTimRawMessage());
    }

    /**
     * The same for an IM message (a conversation's last message): "" for null or a notice.
     */
    public String getMessageText(V2TIMMessage message) {
        if (message == null) {
            return "";
        }
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return message.getTextElem() == null ? "" : message.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return "[语音]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return "[位置]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                JSONObject data = customData(message);
                // A custom message that is not a gift shows "", the same as a notice.
                return data != null && "gift".equals(data.getString("method")) ? "[礼物]" : "";
            default:
                return "";
        }
    }

    /**
     * The latest page of the chat with toUid, oldest first.
     */
    public void getChatMessageList(String toUid, CommonCallback<List<ImMessageBean>> callback) {
        getChatMessageList(toUid, null, callback);
    }

    /**
     * The page before lastMsg (the latest page when null), oldest first; null when it could not
     * be read.
     */
    public void getChatMessageList(String toUid, V2TIMMessage lastMsg, CommonCallback<List<ImMessageBean>> callback) {
        // A null lastMsg starts from the newest message.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(toUid, PAGE_SIZE, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<ImMessageBean> list = new ArrayList<>();
                // Notices dropped by toBean can leave the list shorter than the page the IM client
                // returned even when older history remains.
                for (V2TIMMessage message : messages) {
                    ImMessageBean bean = toBean(message);
                    if (bean != null) {
                        list.add(bean);
                    }
                }
                // The IM client answers newest first; reversed so the list reads oldest first.
                Collections.reverse(list);
                callback.callback(list);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e("IM history failed " + code + " " + desc);
                // null rather than an empty list, so a caller can tell a failed read from an empty
                // chat.
                callback.callback(null);
            }
        });
    }

    /**
     * Marks the chat with uid read; refreshUnread also refreshes the total unread count.
     */
    public void markAllMessagesAsRead(String uid, boolean refreshUnread) {
        // The mark's result is ignored.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(uid, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        if (refreshUnread) {
            // Runs without waiting for the mark, so the total read back may still count this chat.
            refreshAllUnReadMsgCount();
        }
    }

    /**
     * Makes the conversation list show the chat's latest message. The IM client keeps the last
     * message of every conversation itself (a message sent or received updates it and the
     * conversation listeners hear it at once), so there is nothing more to hand over here.
     */
    public void refreshLastMessage(String uid, ImMessageBean lastMessage) {
    }

    /**
     * Reads the total unread count of the signed-in user again.
     */
    public void refreshAllUnReadMsgCount() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                unReadMsgCount = count;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * The total unread count as last read by refreshAllUnReadMsgCount.
     */
    public long getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void pinConversation(String conversationId, boolean pin, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().pinConversation(conversationId, pin, callback);
    }

    /**
     * Tells the callback whether the conversation is pinned (false when it cannot be read).
     */
    public void isPinned(String conversationId, PinnedCallback callback) {
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                callback.isPinned(conversation.isPinned());
            }

            @Override
            public void onError(int code, String desc) {
                // A failed read reports not pinned, so a caller cannot tell failure from an
                // unpinned conversation.
                callback.isPinned(false);
            }
        });
    }

    /**
     * The chat message a received IM message stands for; null for the app's notices that are no
     * chat message.
     */
    private ImMessageBean toBean(V2TIMMessage message) {
        // For a one-to-one message getUserID is the other user, whether the message was sent or
        // received.
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return new ImMessageBean(message.getUserID(), message, ImConstants.MSG_TYPE_TEXT);
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return new ImMessageBean(message.getUserID(), message, ImConstants.MSG_TYPE_IMAGE);
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return new ImMessageBean(message.getUserID(), message, ImConstants.MSG_TYPE_VOICE);
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                return new ImMessageBean(message.getUserID(), message, ImConstants.MSG_TYPE_LOCATION);
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                JSONObject data = customData(message);
                if (data != null && "gift".equals(data.getString("method"))) {
                    ImMessageBean bean = new ImMessageBean(message.getUserID(), message, ImConstants.MSG_TYPE_GIFT);
                    // The gift is rebuilt from the same JSON sendGiftMessage wrote, "method" key
                    // included.
                    bean.setGiftBean(JSON.toJavaObject(data, ChatReceiveGiftBean.class));
                    return bean;
                }
                // Custom messages other than gifts are no chat message.
                return null;
            default:
                return null;
        }
    }

    private static JSONObject customData(V2TIMMessage message) {
        // No element, no data and unreadable data all give null, so callers treat all three as no
        // notice.
        if (message.getCustomElem() == null || message.getCustomElem().getData() == null) {
            return null;
        }
        try {
            // Read as UTF-8, the charset sendGiftMessage writes with.
            return JSON.parseObject(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.e("IM custom message unreadable: " + e.getMessage());
            return null;
        }
    }

    /**
     * A call signal from the other side of a call: action 0 invites the signed-in user (the
     * incoming-call screen opens); any other action (15 accepted, 8/9 hung up, 1/3/13 called off)
     * goes out as ChatImEvent.
     */
    private void onCallSignal(JSONObject data, String sender) {
        int action = data.getIntValue("action");
        // A senderId in the payload takes precedence over the IM sender.
        String senderId = data.containsKey("senderId") ? data.getString("senderId") : sender;
        if (action == 0) {
            ChatParam param = new ChatParam();
            // The anchor flag is set only for the value 1; any other value or a missing key counts
            // as false.
            param.setAnchor(data.getIntValue("anchor") == 1);
            // The signed-in user is the one being called here, not the caller.
            param.setAnchorActive(false);
            param.setChatType(data.getIntValue("type"));
            param.setAudienceId(senderId);
            param.setSessionId(data.getString("showid"));
            param.setAvatar(data.getString("avatar"));
            param.setName(data.getString("name"));
            param.setPrice(data.getString("total"));
            AppRouter.forwardOpenConnecting(param);
        } else {
            EventBus.getDefault().post(new ChatImEvent(action, senderId, data.getString("showid"), data.getIntValue("type")));
        }
    }

    /**
     * A message arrived for the signed-in user. Custom notices go out as their events
     * ("intimacy": uid + intimacy; "removeAll": touid; "call": see onCallSignal; "speedMatching":
     * count, attribute, data = a user), chat messages as ImMessageBean, with the
     * message sound unless it is off or a chat is open.
     */
    private void onMessageReceived(V2TIMMessage message) {
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            JSONObject data = customData(message);
            // With no readable data the method is null, no notice matches and the message falls
            // through to toBean, which drops it.
            String method = data == null ? null : data.getString("method");
            if ("intimacy".equals(method)) {
                EventBus.getDefault().post(new ImIntimacyChangeEvent(data.getString("uid"), data.getString("intimacy")));
                return;
            }
            if ("removeAll".equals(method)) {
                EventBus.getDefault().post(new ImRemoveAllMsgEvent(data.getString("touid")));
                return;
            }
            if ("call".equals(method)) {
                onCallSignal(data, message.getSender());
                return;
            }
            if ("speedMatching".equals(method)) {
                // A missing "data" object gives a bean with a null user.
                UserBean user = data.getJSONObject("data") == null ? null : JSON.toJavaObject(data.getJSONObject("data"), UserBean.class);
                SpeedMatchingBean bean = new SpeedMatchingBean(data.getString("count"), data.getIntValue("attribute"), user);
                EventBus.getDefault().post(new SpeedMatchingEvent(bean));
                // The EventBus subscribers and the float get the same bean.
                SpeedMatchingFloat.onSpeedMatching(bean);
                return;
            }
        }
        // A custom message reaching here is a gift or unknown; unknown ones come back null and are
        // dropped.
        ImMessageBean bean = toBean(message);
        if (bean == null) {
            return;
        }
        EventBus.getDefault().post(bean);
        // The sound plays only for chat messages, never for notices, and only once the app context
        // is set.
        if (!closeChatMusic && !openChatActivity && CommonAppContext.instance != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(CommonAppContext.instance, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null, and then no sound plays.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
