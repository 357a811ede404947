/*
 * Shows nearby users in a two-column grid, loaded page by page from UserApi.getNear with the
 * current sex and chat-type filters. init builds the grid and adapter, registers with EventBus and
 * requests page 1. Pull-to-refresh and filter changes go through reload, which starts again at
 * page 1, while load-more asks for the page held in pageIndex. Page 1 replaces the list and later
 * pages append to it, and the status layout switches between its empty and complete states. Taps
 * on an item or its heart open a chat room or a user's home page, or send a beckoning through
 * UserApi, and a RemarksMsgEvent updates remarks in place.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ralvafen.common.action.StatusAction;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.StatusLayout;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.R;
import com.ralvafen.one.bean.ChatLiveBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.UserApi;

import app.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import app.taldelia.FilterDialogFragment;

import app.event.RemarksMsgEvent;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.adapter.LiveAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import status.StatusHelper;

public class NearView extends MainPageViewHolder implements
        BaseViewHolder.OnItemClickListener,
        FilterDialogFragment.OnFilterListener,
        LiveAdapter.OnHeartClickListener,
        StatusAction,
        OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StatusLayout statusLayout;
    private LiveAdapter adapter;
    /**
     * Next page to request. It resets to 1 on refresh or filter change and moves forward when a
     * page returns any items.
     */
    private int pageIndex = 1;
    /**
     * Both filters start at 0; they are passed unchanged to getNear and into the filter dialog's
     * arguments.
     */
    private byte sexFilter = 0;
    private byte chatTypeFilter = 0;

    public NearView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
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
        refreshLayout.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）

        // Two columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2, LinearLayout.VERTICAL, false));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mContext, ContextCompat.getColor(mContext, R.color.color_FCFCFC), 8, 8);
        spaceItemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(spaceItemDecoration);
        adapter = new LiveAdapter(mContext, 1);
        adapter.setActionListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The first page is requested here, not in loadData, which is empty, so later visits to
        // the tab do not refetch the list.
        reload();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reload();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageIndex has already moved past the last page that returned items; after pages 1 and 2
        // both return items it is 3. An empty page leaves it unchanged, so the next load-more asks
        // for that same page again.
        loadNearList(pageIndex);
    }

    @Override
    public void onFilter(byte sexFilter, byte chatTypeFilter) {
        this.sexFilter = sexFilter;
        this.chatTypeFilter = chatTypeFilter;
        // New filters restart at page 1, so the filtered results replace the list instead of being
        // appended to it.
        reload();
    }

    /**
     * The current filters go in as arguments so the dialog opens with them, and the listener
     * routes the user's choice back to onFilter. mContext must be an AbsActivity, or the cast
     * throws ClassCastException.
     */
    public void onFilterClick() {
        FilterDialogFragment fragment = new FilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putByte("mainHomeSex", this.sexFilter);
        bundle.putByte("chatType", this.chatTypeFilter);
        fragment.setArguments(bundle);
        fragment.setActionListener(this);
        fragment.show(((AbsActivity) mContext).getSupportFragmentManager(), "MainFilterDialogFragment");
    }

    @Override
    public void onItemClick(RecyclerView parent, View convertView, final int position) {
        if (adapter == null || adapter.getItem(position) == null) {
            return;
        }
        // Male users open a chat room directly with their follow and block state; all others open
        // their home page by id.
        if (adapter.getItem(position).isMale()) {
            ChatRoomActivity.forward(mContext, adapter.getItem(position), adapter.getItem(position).isFollowing(), adapter.getItem(position).isBlacking(), false);
        } else {
            forwardUserHome(adapter.getItem(position).getId());
        }
    }

    @Override
    public void onHeartClick(ChatLiveBean item, int position) {
        // A user who has already been beckoned opens the chat room; otherwise a beckoning is sent,
        // and on success the item at this position is marked as beckoned and redrawn.
        if (item.isBeckoning()) {
            ChatRoomActivity.forward(mContext, item, item.isFollowing(), item.isBlacking(), false);
        } else {
            UserApi.setBeckoning(item.getId(), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // The size check covers a list that shrank, for example through a refresh,
                    // while the request was in flight.
                    if (code == 0 && adapter != null && adapter.getData() != null && adapter.getData().size() > position) {
                        ChatLiveBean itemUser = adapter.getItem(position);
                        itemUser.setIs_beckoning(1);
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    /**
     * 查询最近
     *
     * @param pageIndex
     */
    private void loadNearList(int pageIndex) {
        UserApi.getNear(pageIndex, sexFilter, chatTypeFilter, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Arrays.toString joins the info strings into "[a, b]" form, which is then parsed
                // as one JSON array; two object strings give a two-element list. pageIndex here is
                // the parameter, not the field.
                List<ChatLiveBean> list = JSON.parseArray(Arrays.toString(info), ChatLiveBean.class);
                // An empty first page clears the list and shows the empty state. An empty later
                // page shows the complete state and keeps the items already loaded.
                if ((list == null || list.isEmpty()) && pageIndex == 1) {
                    adapter.setData(new ArrayList<>());
                    showEmpty();
                } else {
                    showComplete();
                    if (pageIndex == 1) {
                        adapter.setData(list);
                    } else if (list != null) {
                        adapter.addData(list);
                    }
                    // Any items move pageIndex on, so the next load-more asks for the page after
                    // this one.
                    if (list != null && !list.isEmpty()) {
                        // The field is qualified with NearView.this because the parameter
                        // pageIndex shadows it.
                        NearView.this.pageIndex++;
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                // Both finish calls are made because the callback does not know whether a refresh
                // or a load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void reload() {
        pageIndex = 1;
        loadNearList(pageIndex);
    }

    /**
     * 修改备注信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarksMsgEvent(RemarksMsgEvent e) {
        if (e == null || recyclerView == null || adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) {
            return;
        }
        // Every item whose id matches the event's touid is updated, so duplicate entries for the
        // same user all get the new remarks.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getItem(i).getId().equals(e.getTouid())) {
                adapter.getItem(i).setRemarks(e.getRemarks());
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        UserApi.cancel("getHot");
    }

    @Override
    public void showComplete() {
        // Each status method passes this to StatusHelper, which reaches the layout through
        // getStatusLayout.
        StatusHelper.showComplete(this);
    }

    @Override
    public void showEmpty() {
        StatusHelper.showEmpty(this);
    }

    @Override
    public void showError(StatusLayout.StatusType statusType) {
        StatusHelper.showError(this, statusType);
    }

    @Override
    public void showLayout(int icon, int message, StatusLayout.StatusType statusType) {
        StatusHelper.showLayout(this, icon, message, statusType);
    }

    @Override
    public void showLayout(Drawable drawable, CharSequence message, StatusLayout.StatusType statusType) {
        StatusHelper.showLayout(this, drawable, message, statusType);
    }

    @Override
    public void showLoading(int tipsRes) {
        StatusHelper.showLoading(this, tipsRes);
    }
}
