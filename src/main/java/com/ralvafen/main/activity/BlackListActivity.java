package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.UserApi;
import app.adapter.BlackListAdapter;
import app.relation.BlackEvent;
import app.util.ToastUtils;

/**
 * 黑名单: the users this user blocked, 20 a page with pull-to-refresh and load-more. A row's
 * button unblocks its user (BlackListAdapter); when the server confirms (BlackEvent with
 * isBlack 0) the row goes.
 */
public class BlackListActivity extends AbsActivity implements OnRefreshLoadMoreListener {

    private static final int PAGE_SIZE = 20;

    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    private BlackListAdapter adapter;
    /**
     * The next page to load.
     */
    private int page = 1;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.black_list));
        setTitleBarWhite(findViewById(R.id.common_title));
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new BlackListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more stays off until a page comes back full.
        refreshLayout.setEnableLoadMore(false);
        EventBus.getDefault().register(this);
        // Fetches the first page at once; page becomes 2 when it arrives.
        loadList(1);
    }

    private void loadList(final int p) {
        UserApi.getBlackList(p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtils.show(msg);
                    return;
                }
                // Each element of info is one JSON object. Arrays.toString joins them as "[a, b]",
                // which parses as a JSON array; an empty info gives "[]" and an empty list.
                List<UserBean> list = JSON.parseArray(Arrays.toString(info), UserBean.class);
                // The whole list is set again (a header row comes first, so an insert at the
                // list's index would be one row off).
                List<UserBean> shown = p == 1 ? new ArrayList<>() : new ArrayList<>(adapter.getList());
                shown.addAll(list);
                adapter.refreshData(shown);
                // page advances only after a successful load, so a failed load-more asks for the
                // same page again.
                page = p + 1;
                // A page shorter than PAGE_SIZE is taken as the last: 20 rows keep load-more on,
                // 19 turn it off. A full last page costs one more request, which comes back empty.
                refreshLayout.setEnableLoadMore(list.size() >= PAGE_SIZE);
                showEmpty();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both are stopped whichever gesture started the load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void showEmpty() {
        emptyView.setVisibility(adapter.getListSize() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A user unblocked here or on any other screen leaves the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(BlackEvent event) {
        // Only unblocks remove rows. A block made elsewhere shows here only after a refresh.
        if (event.getIsBlack() == 0) {
            adapter.removeItem(event.getToUid());
            showEmpty();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadList(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadList(page);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super, so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        UserApi.cancel("getBlackList");
        super.onDestroy();
    }
}
