/*
 * Lists invited users page by page from LiveApi.getAgentList, with pull-to-refresh and load-more
 * through a SmartRefreshLayout. init wires the views and requests page 1, onRefresh resets to page
 * 1, and onLoadMore requests the page that pageIndex holds. A successful non-empty reply replaces
 * the rows when pageIndex is 1 and appends them otherwise, then advances pageIndex, so pageIndex
 * names the next page to fetch.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ralvafen.common.action.StatusAction;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.StatusLayout;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ToastUtils;

import app.adapter.InvitationAdapter;

import live.api.LiveApi;

/**
 * 我的邀请's
 */
public class MyInvitationActivity extends AbsActivity implements StatusAction, OnRefreshLoadMoreListener {

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MyInvitationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void init() {

        setTitleText(getString(R.string.my_invitation));
        setTitleBar(findViewById(R.id.common_title));

        statusLayout = findViewById(R.id.hl_status_hint);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        recyclerView = findViewById(R.id.rv_status_list);
        adapter = new InvitationAdapter(mContext);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more stays off until a reply brings a full page of 20 or more rows.
        refreshLayout.setEnableLoadMore(false);

        loadAgentList(1);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    private InvitationAdapter adapter;
    private int pageIndex = 1;

    private void loadAgentList(int pageNum) {

        // Taken before the request, so a failed or empty first page shows the empty view only if
        // nothing was listed when the call started.
        boolean isEmpty = adapter == null || adapter.getData() == null || adapter.getData().size() < 1;

        LiveApi.getAgentList(pageNum, new HttpCallback() {

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        // Arrays.toString joins the elements as "[a, b]", so when each element is
                        // one JSON object the result parses as a JSON array of ImUserBean.
                        final List<ImUserBean> ibBeans = JSON.parseArray(Arrays.toString(info), ImUserBean.class);
                        refreshLayout.setEnableLoadMore(ibBeans.size() >= 20);
                        if (ibBeans.size() < 1 && pageIndex == 1) {
                            adapter.setData(new ArrayList<>());
                            showEmpty();
                            return;
                        }
                        showComplete();
                        // Example: the first load returns 20 rows, so the list is replaced,
                        // load-more is enabled and pageIndex becomes 2. A load-more of page 2 that
                        // returns 7 rows is appended, pageIndex becomes 3 and load-more is turned
                        // off.
                        if (pageIndex == 1) {
                            adapter.setData(ibBeans);
                            pageIndex++;
                            return;
                        }
                        pageIndex++;
                        adapter.addData(ibBeans);
                    } else {
                        if (pageIndex == 1 && isEmpty) {
                            showEmpty();
                        }
                    }
                } else {
                    if (pageIndex == 1 && isEmpty) {
                        showEmpty();
                    }
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                // onError and onFinish both stop both spinners, so whichever gesture started the
                // call ends its animation.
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

    @Override
    public void onDestroy() {
        LiveApi.cancel("agent.getAgentList");
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadAgentList(pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before the request so the reply is handled as page 1 and replaces the current
        // rows.
        pageIndex = 1;
        loadAgentList(1);
    }
}
