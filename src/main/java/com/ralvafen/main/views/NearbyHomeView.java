/*
 * Shows nearby users in a two-column grid with pull-to-refresh and load-more, and starts loading
 * as soon as init runs. reload resets page to 1. loadNearby fetches a page through UserApi.getNew,
 * turns the info strings into ChatLiveBean items, then replaces or appends them and advances page
 * when items arrive. The heart action opens a chat with a user who is already marked, or marks the
 * user through UserApi.setBeckoning. Tapping an item opens a chat or the user's home page,
 * depending on isMale. EventBus registration from init to onDestroy keeps remarks current, and
 * release cancels the pending list request.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralvafen.common.action.StatusAction;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.StatusLayout;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.R;
import com.ralvafen.one.bean.ChatLiveBean;

import app.adapter.LiveAdapter;
import app.event.RemarksMsgEvent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import api.UserApi;
import app.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同城列表
 */
public class NearbyHomeView extends MainPageViewHolder implements
        LiveAdapter.OnHeartClickListener, StatusAction, OnRefreshLoadMoreListener,
        BaseViewHolder.OnItemClickListener {

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveAdapter adapter;

    private int page = 1;

    public NearbyHomeView(Context context, ViewGroup root) {
        super(context, root);
    }

    private void loadNearby(int p) {
        UserApi.getNew(p, new HttpCallback() {
            @Override
            public void onError() {
                super.onError();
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
                // Arrays.toString joins the strings as "[a, b]", so each info entry must be one
                // JSON object. For example, two entries give a two-element array, and an empty
                // info gives "[]" and so an empty list.
                List<ChatLiveBean> list = JSON.parseArray(Arrays.toString(info), ChatLiveBean.class);
                // Only an empty or unparsable first page takes the else branch. A later page, even
                // an empty one, still shows the list.
                if ((list != null && !list.isEmpty()) || p != 1 ) {
                    showComplete();
                    if (p == 1) {
                        adapter.setData(list);
                    } else {
                        if (list != null) {
                            adapter.addData(list);
                        }
                    }
                    // Page advances whenever items came back, so load-more asks for the next page.
                    if (list != null && !list.isEmpty()) {
                        page++;
                    }
                } else {
                    // The old rows are cleared so the empty state does not sit over stale items.
                    adapter.setData(new ArrayList<>());
                    showEmpty();
                }
            }
        });
    }

    private void reload() {
        page = 1;
        loadNearby(page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home_near;
    }

    @Override
    public void init() {
        statusLayout = findViewById(R.id.hl_status_hint);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        recyclerView = findViewById(R.id.rv_status_list);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Lets the grid scroll together with an enclosing scrolling parent.
        refreshLayout.setEnableNestedScroll(true);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(mContext, ContextCompat.getColor(mContext, R.color.color_FCFCFC),  8F, 8F);
        // The decoration adds 8-unit gaps between cells but paints nothing, so its colour is not
        // drawn.
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new LiveAdapter(mContext);
        adapter.setActionListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Unlike the fans list, loading starts here rather than on resume.
        reload();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        release();
        super.onDestroy();
    }

    @Override
    public void onHeartClick(ChatLiveBean item, int position) {
        // Users already marked go straight to the chat room, and only unmarked ones trigger the
        // server call.
        if (item.isBeckoning()) {
            ChatRoomActivity.forward(mContext, item, item.isFollowing(), item.isBlacking(), false);
        } else {
            UserApi.setBeckoning(item.getId(), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        //noinspection ConstantConditions
                        if (adapter != null && adapter.getData() != null && adapter.getData().size() > position) {
                            adapter.getItem(position).setIs_beckoning(1);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (adapter != null && adapter.getItem(position) != null) {
            // A tap opens the chat when isMale is true and the home page otherwise.
            if (adapter.getItem(position).isMale()) {
                ChatRoomActivity.forward(mContext, adapter.getItem(position), adapter.getItem(position).isFollowing(), adapter.getItem(position).isBlacking(),false);
            } else {
                forwardUserHome(adapter.getItem(position).getId());
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more stays enabled regardless of page size, so an exhausted list just returns empty
        // pages that leave page unchanged.
        loadNearby(page);
    }

    /**
     * 备注变更通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarksMsgEvent(final RemarksMsgEvent remarksMsgEvent) {
        // An empty or missing list returns early, before the loop reads any item.
        if (remarksMsgEvent == null || recyclerView == null || adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId().equals(remarksMsgEvent.getTouid())) {
                adapter.getItem(i).setRemarks(remarksMsgEvent.getRemarks());
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    @Override
    public void release() {
        // Cancels the list request by its tag, so a pending page does not reach the adapter after
        // release.
        UserApi.cancel("getNew");
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
