/*
 * Shows a paged list of users from LiveApi.getBeckoningList, with pull-to-refresh, load-more and a
 * status layout for the empty state. The page field holds the next page to fetch. It starts at 1,
 * goes up by one after each non-empty page, and onRefresh sets it back to 1. The first page
 * replaces the adapter data and later pages are appended. Load-more stays off until a response
 * arrives with a full page of at least 20 items.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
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

import app.adapter.TemptingMeAdapter;
import live.api.LiveApi;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class TemptingMeActivity extends AbsActivity implements StatusAction, OnRefreshLoadMoreListener {
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private TemptingMeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request; while it is 1, the next result replaces the list instead of extending
     * it.
     */
    private int page = 1;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, TemptingMeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.heartwarming_for_me));
        setTitleBar(findViewById(R.id.common_title));
        statusLayout = findViewById(R.id.hl_status_hint);
        refreshLayout = findViewById(R.id.rl_status_refresh);
        recyclerView = findViewById(R.id.rv_status_list);
        adapter = new TemptingMeAdapter(mContext);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Off until a response shows that more data may exist.
        refreshLayout.setEnableLoadMore(false);
        loadList(1);
    }

    /**
     * The parameter is only what is sent to the server. Every branch below reads the field
     * TemptingMeActivity.this.page instead.
     */
    private void loadList(int page) {
        // Taken before the request, so it reflects the list as it stood when the request was made.
        boolean isEmpty = adapter == null || adapter.getData() == null || adapter.getData().size() < 1;
        LiveApi.getBeckoningList(page, new HttpCallback() {

            @Override
            public void onError() {
                super.onError();
                // Both indicators are stopped, so whichever gesture started the request, refresh
                // or load-more, stops spinning.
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
                        // Arrays.toString wraps the elements in brackets and separates them with
                        // ", ", which forms a JSON array, e.g. "[{...}, {...}]" for two users.
                        List<ImUserBean> data = JSON.parseArray(Arrays.toString(info), ImUserBean.class);
                        // a full page of 20 means more may follow
                        refreshLayout.setEnableLoadMore(data.size() >= 20);
                        // An empty first page clears any old rows before showing the empty state.
                        if (data.size() < 1 && TemptingMeActivity.this.page == 1) {
                            adapter.setData(new ArrayList<>());
                            showEmpty();
                            return;
                        }
                        showComplete();
                        // Trace: a refresh sets page to 1, and the response replaces the data and
                        // makes page 2. The next load-more calls loadList(2), the rows are
                        // appended, and page becomes 3.
                        if (TemptingMeActivity.this.page == 1) {
                            adapter.setData(data);
                            TemptingMeActivity.this.page +=1;
                        } else {
                            TemptingMeActivity.this.page +=1;
                            adapter.addData(data);
                        }

                    } else {
                        // If rows were already shown, an empty response keeps them instead of
                        // switching to the empty view.
                        if (TemptingMeActivity.this.page == 1 && isEmpty) {
                            showEmpty();
                        }
                    }
                } else {
                    if (TemptingMeActivity.this.page == 1 && isEmpty) {
                        showEmpty();
                    }
                    // The server message is shown for any non-zero code.
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onDestroy() {
        // Cancels any pending request registered under this tag before the views are released.
        LiveApi.cancel("Fans.GetBeckoningList");
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Passes the field, which already points at the page after the last one loaded.
        loadList(page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before the request so the response is handled as a first page and replaces the
        // list.
        page = 1;
        loadList(1);
    }
}
