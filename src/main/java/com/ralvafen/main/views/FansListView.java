/*
 * Shows a paged list of the user's fans with pull-to-refresh and load-more. loadData and onRefresh
 * reset page to 1, while onLoadMore asks for whatever page holds. loadFans fetches that page
 * through LiveApi.getFansList, parses the first info string into a MainMessageBean, and then
 * replaces or appends the adapter rows. Tapping a row marks that user's messages read and opens
 * the chat room. The video action first asks for camera and audio permissions, then checks chat
 * status through a ChatHelper created once. init registers the view on EventBus and onDestroy
 * unregisters it; in between, remark changes update matching rows. onResume reloads page 1.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.action.StatusAction;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.common.views.StatusLayout;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.im.bean.MainMessageBean;
import com.ralvafen.main.R;

import java.util.List;

import app.adapter.CloseFriendAdapter;
import app.util.PermissionRequester;
import app.util.TaskCallback;
import app.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import app.event.RemarksMsgEvent;
import live.api.LiveApi;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import chat.ChatHelper;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import app.im.ChatMusicConfig;
import chat.ChatApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 粉丝列表
 */
public class FansListView extends LifecycleGreetingView implements StatusAction, OnRefreshLoadMoreListener {

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CloseFriendAdapter adapter;

    private ChatHelper chatStatusChecker;

    private int page = 1;

    public FansListView(Context context, ViewGroup root) {
        super(context, root);
    }

    private void loadFans(final int p) {
        // Captured before the request, so the empty state is shown only when nothing was on
        // screen; a failed refresh keeps the old rows.
        boolean isEmptyList = adapter == null || adapter.getData() == null || adapter.getData().size() < 1;
        LiveApi.getFansList(p, new HttpCallback() {
            @Override
            public void onError() {
                super.onError();
                // Both spinners are stopped because either a refresh or a load-more gesture may
                // have started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        showComplete();
                        final MainMessageBean mainMessageBean = JSON.parseObject(info[0], MainMessageBean.class);
                        List<ImUserBean> list = mainMessageBean.getList();
                        // A full page of 20 or more items keeps load-more on. For example, 20
                        // items leave it enabled, while 13 items mark the last page and switch it
                        // off.
                        refreshLayout.setEnableLoadMore(list.size() >= 20);

                        // Page 1 replaces the list (it may be asked twice, by the resume and the
                        // first show), a later page is appended; the next load-more asks for p + 1.
                        if (p == 1) {
                            adapter.setData(list);
                            page = p + 1;
                        } else {
                            page = p + 1;
                            adapter.addData(list);
                        }
                    } else {
                        // An empty reply to a later page leaves the list and the page counter
                        // unchanged.
                        if (page == 1) {
                            if (isEmptyList) {
                                showEmpty();
                            }
                        }
                    }
                } else {
                    // A non-zero code is handled like an empty first page, and the server message
                    // is then shown as a toast.
                    if (page == 1) {
                        if (isEmptyList) {
                            showEmpty();
                        }
                    }
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.status_fragment;
    }

    @Override
    public void init() {
        statusLayout = findViewById(R.id.hl_status_hint);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        refreshLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF));
        recyclerView = findViewById(R.id.rv_status_list);

        adapter = new CloseFriendAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(new CloseFriendAdapter.ActionListener() {
            @SingleClick
            @Override
            public void onItemClicks(final ImUserBean data) {
                // Unread messages from this user are cleared before the chat room opens.
                ChatMusicConfig.getInstance().markAllMessagesAsRead(data.getId(), true);
                ChatRoomActivity.forward(mContext, data, data.isFollowing(), data.isBlacking(), false);
            }

            @SingleClick
            @Override
            public void onItemVideo(final ImUserBean data, int position) {
                new PermissionRequester().getPermissions(mContext, PermissionRequester.CAMERA_AUDIO_PERMISSIONS, new TaskCallback() {
                    @Override
                    public void succeed() {
                        // Created on the first granted video request and reused afterwards.
                        if (chatStatusChecker == null) {
                            chatStatusChecker = new ChatHelper(mContext);
                        }
                        chatStatusChecker.checkChatStatus(data.getId(), 1, data);
                    }
                });
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The check lets init run again without EventBus rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void loadData() {
        page = 1;
        loadFans(page);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pending requests are cancelled by tag before the views go away.
        LiveApi.cancel("Fans.GetFansList");
        LiveApi.cancel("getImUserInfo");
        ChatApi.cancel("getSubscribeNums");
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page already holds the page after the last loaded one, so no increment happens here.
        loadFans(page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadFans(page);
    }

    /**
     * 备注变更通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarksMsgEvent(final RemarksMsgEvent remarksMsgEvent) {
        // Events that arrive before init has built the list are ignored.
        if (remarksMsgEvent == null || recyclerView == null || adapter == null) return;
        // Every row with the matching id is updated, not only the first.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getItem(i).getId().equals(remarksMsgEvent.getTouid())) {
                adapter.getItem(i).setRemarks(remarksMsgEvent.getRemarks());
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so pages appended by load-more are replaced.
        loadData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
