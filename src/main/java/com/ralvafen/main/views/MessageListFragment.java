package com.ralvafen.main.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.im.bean.MainMessageBean;
import com.ralvafen.im.bean.SystemMessageBean;
import com.ralvafen.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapter.ImListAdapter;
import app.config.ImConstants;
import app.im.ChatMusicConfig;
import callback.MessageListCallback;
import live.api.LiveApi;

/**
 * The conversation list of the messages tab (a page view, despite its name). The conversations
 * come from the IM client; the users' profiles, the banner and the latest system notice come from
 * the server's answer to Im.GetMultiInfo for those users. Banner, notice and the official
 * assistant's unread state go to the tab through MessageListCallback; the official assistant has
 * its own entry in the tab and is left out of the list. A row opens the chat; its buttons pin or
 * delete the conversation.
 */
public class MessageListFragment extends LifecycleGreetingView implements ImListAdapter.ActionListener, OnRefreshListener {

    /**
     * Only one call of up to 100 conversations is made, so conversations past the first 100 are
     * never listed.
     */
    private static final int MAX_CONVERSATIONS = 100;

    private MessageListCallback callback;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private ImListAdapter adapter;
    private Handler handler;
    private V2TIMConversationListener conversationListener;
    /**
     * The users met so far by id, as the server last described them.
     */
    private Map<String, ImUserBean> users;
    private boolean loaded;

    public MessageListFragment(Context context, ViewGroup parentView, MessageListCallback callback) {
        // The callback goes through parseArgs as args[0].
        super(context, parentView, callback);
    }

    @Override
    protected void parseArgs(Object... args) {
        callback = (MessageListCallback) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_message_list;
    }

    @Override
    public void init() {
        // IM client callbacks may arrive off the main thread; runOnMain posts them through this
        // handler.
        handler = new Handler(Looper.getMainLooper());
        users = new HashMap<>();
        refreshLayout = findViewById(R.id.refreshLayout);
        // The whole list comes in one read, so there is nothing more to load.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        emptyView = findViewById(R.id.empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new ImListAdapter(mContext);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        conversationListener = new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                // Changes reuse the profiles already known. The server is asked only if a user is
                // not yet known.
                runOnMain(() -> loadConversations(false));
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                runOnMain(() -> loadConversations(false));
            }
        };
    }

    /**
     * Reads the conversations and asks the server again for the users, the banner and the notice.
     */
    @Override
    public void loadData() {
        loaded = true;
        // The listener stays registered until onDestroy removes it.
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
        loadConversations(true);
    }

    @Override
    public void onResume() {
        // Remarks or profiles may have changed in the screens opened from here.
        if (loaded) {
            loadConversations(true);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadConversations(true);
    }

    /**
     * Deletes every conversation in the list (the official assistant's stays).
     */
    public void messageClearing() {
        // The deletes run without waiting for their results, and the list is emptied at once. The
        // official assistant is never in the adapter, so it is not deleted here.
        List<ImUserBean> list = new ArrayList<>(adapter.getData());
        for (ImUserBean bean : list) {
            deleteConversation(bean.getId());
        }
        adapter.setData(new ArrayList<>());
        showEmpty();
        ChatMusicConfig.getInstance().refreshAllUnReadMsgCount();
    }

    /**
     * askServer true asks Im.GetMultiInfo again even when every user is known already.
     */
    private void loadConversations(boolean askServer) {
        V2TIMManager.getConversationManager().getConversationList(0, MAX_CONVERSATIONS, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<V2TIMConversation> list = result == null ? null : result.getConversationList();
                // A null result or list is shown as an empty list. An IM error does the same, so
                // the list can empty on a failed read.
                runOnMain(() -> onConversations(list == null ? new ArrayList<>() : list, askServer));
            }

            @Override
            public void onError(int code, String desc) {
                runOnMain(() -> onConversations(new ArrayList<>(), askServer));
            }
        });
    }

    /**
     * Splits the IM conversations into the shown list and the official assistant's unread flag.
     * Pinned conversations go first. The server is asked for users only when forced or when one is
     * unknown.
     */
    private void onConversations(List<V2TIMConversation> conversations, boolean askServer) {
        List<V2TIMConversation> shown = new ArrayList<>();
        boolean assistantUnread = false;
        // The user ids of the shown conversations joined by commas, for example "12,34,56".
        StringBuilder uids = new StringBuilder();
        boolean unknownUser = false;
        for (V2TIMConversation conversation : conversations) {
            String uid = conversation.getUserID();
            // Only one-to-one conversations with a user id are listed; group and other
            // conversations are skipped.
            if (conversation.getType() != V2TIMConversation.V2TIM_C2C || TextUtils.isEmpty(uid)) {
                continue;
            }
            if (ImConstants.OFFICIAL_ASSISTANT_ID.equals(uid)) {
                assistantUnread = conversation.getUnreadCount() > 0;
                continue;
            }
            shown.add(conversation);
            if (uids.length() > 0) {
                uids.append(',');
            }
            uids.append(uid);
            if (!users.containsKey(uid)) {
                unknownUser = true;
            }
        }
        // The tab is told every time, so with no unread assistant messages it receives false.
        if (callback != null) {
            callback.setOfficialAssistant(assistantUnread);
        }
        // Pinned conversations first, each group in the IM client's order.
        List<V2TIMConversation> ordered = new ArrayList<>();
        for (V2TIMConversation conversation : shown) {
            if (conversation.isPinned()) {
                ordered.add(conversation);
            }
        }
        for (V2TIMConversation conversation : shown) {
            if (!conversation.isPinned()) {
                ordered.add(conversation);
            }
        }
        if (askServer || unknownUser) {
            // With no conversations, uids is empty, and a forced load still sends the request for
            // the banner and notice.
            loadUsers(uids.toString(), ordered);
        } else {
            showConversations(ordered);
        }
    }

    /**
     * Im.GetMultiInfo for the users of the conversations; its answer also carries the banner
     * (slide) and the system notices (notice, latest first).
     */
    private void loadUsers(String uids, List<V2TIMConversation> conversations) {
        LiveApi.getImUserInfo(uids, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On a failed or empty answer, the conversations are still shown, with the
                // profiles known from before or placeholders.
                if (code == 0 && info.length > 0 && !TextUtils.isEmpty(info[0])) {
                    MainMessageBean bean = JSON.parseObject(info[0], MainMessageBean.class);
                    if (bean != null) {
                        if (bean.getList() != null) {
                            for (ImUserBean user : bean.getList()) {
                                if (user != null && user.getId() != null) {
                                    // Users are replaced by id. Users missing from the answer keep
                                    // what was stored before.
                                    users.put(user.getId(), user);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.setBannerBeanList(bean.getSlide());
                            List<SystemMessageBean> notice = bean.getNotice();
                            // Only the latest notice is passed, and only when it has an id;
                            // otherwise the tab keeps what it was given last.
                            if (notice != null && notice.size() > 0 && notice.get(0) != null && notice.get(0).getId() != null) {
                                callback.setSystemMessageBean(notice.get(0));
                            }
                        }
                    }
                }
                showConversations(conversations);
            }

            @Override
            public void onError() {
                showConversations(conversations);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void showConversations(List<V2TIMConversation> conversations) {
        List<ImUserBean> list = new ArrayList<>();
        for (V2TIMConversation conversation : conversations) {
            String uid = conversation.getUserID();
            // A user the server did not describe gets a placeholder with the IM client's show
            // name. It is stored, so later loads without askServer will not ask for that user
            // again; only a forced load replaces it.
            ImUserBean bean = users.get(uid);
            if (bean == null) {
                bean = new ImUserBean();
                bean.setId(uid);
                bean.setUserNiceName(conversation.getShowName());
                users.put(uid, bean);
            }
            V2TIMMessage last = conversation.getLastMessage();
            // The text, time, unread count and pin state are written again on every load from the
            // conversation itself.
            bean.setLastMessage(ChatMusicConfig.getInstance().getMessageText(last));
            bean.setLastTime(last == null ? "" : formatTime(last.getTimestamp()));
            bean.setUnReadCount(conversation.getUnreadCount());
            bean.setPinned(conversation.isPinned());
            list.add(bean);
        }
        refreshLayout.finishRefresh();
        adapter.setData(list);
        if (list.isEmpty()) {
            showEmpty();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * HH:mm for a message of today, else MM-dd.
     */
    private static String formatTime(long seconds) {
        // A zero or negative timestamp shows no time.
        if (seconds <= 0) {
            return "";
        }
        // The IM timestamp is in seconds. It is multiplied in long arithmetic, so it cannot
        // overflow an int.
        Date date = new Date(seconds * 1000);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Same year and same day of the year in the device's time zone. A message from yesterday
        // shows as MM-dd.
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(date);
    }

    private void deleteConversation(String uid) {
        // The conversation id is "c2c_" followed by the user id, for example "c2c_42" for user 42,
        // the same form used for pinning. Results are ignored.
        V2TIMManager.getConversationManager().deleteConversation(String.format("c2c_%s", uid), new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once; from any other thread it is posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void onItemClicks(ImUserBean imUserBean) {
        // The conversation is marked read before the chat opens.
        ChatMusicConfig.getInstance().markAllMessagesAsRead(imUserBean.getId(), true);
        ChatRoomActivity.forward(mContext, imUserBean, imUserBean.isFollowing(), imUserBean.isBlacking(), false);
    }

    @Override
    public void onItemDelete(ImUserBean imUserBean, int position) {
        // The row is removed without waiting for the delete. If the delete fails, the row stays
        // gone until the next load brings it back.
        deleteConversation(imUserBean.getId());
        // The whole list is bound again: the rows keep the positions they were bound with.
        List<ImUserBean> rest = new ArrayList<>(adapter.getData());
        rest.remove(imUserBean);
        adapter.setData(rest);
        if (rest.isEmpty()) {
            showEmpty();
        }
        ChatMusicConfig.getInstance().refreshAllUnReadMsgCount();
    }

    @Override
    public void onItemTopping(ImUserBean imUserBean, int position) {
        // Flips the pin state. On success the list is read again so the row moves into the pinned
        // or unpinned group; a failure changes nothing.
        ChatMusicConfig.getInstance().pinConversation(String.format("c2c_%s", imUserBean.getId()), !imUserBean.isPinned(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                runOnMain(() -> loadConversations(false));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    @Override
    public void onDestroy() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
        LiveApi.cancel("getImUserInfo");
        super.onDestroy();
    }
}
