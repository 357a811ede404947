package com.ralvafen.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.R;
import com.ralvafen.common.http.HttpCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import app.base.BaseRecyclerAdapter;
import app.util.ToastUtils;

/**
 * A paged list: pull to refresh reloads page 1, scrolling to the end loads the next page. The
 * DataHelper gives the adapter, asks the server for a page and turns the answer's info into
 * items; an empty first page shows the empty layout instead of the list.
 */
public class CommonRefreshView extends FrameLayout implements OnRefreshLoadMoreListener {

    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout emptyLayout;
    private int emptyLayoutId;
    private DataHelper<Object> dataHelper;
    private BaseRecyclerAdapter<Object> adapter;
    /**
     * The page the next load-more asks for.
     */
    private int page = 1;

    public CommonRefreshView(Context context) {
        this(context, null);
    }

    public CommonRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_common_refresh, this, true);
        emptyLayout = findViewById(R.id.refresh_empty);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.refresh_list);
        // Load-more stays off until a refresh brings items. This keeps a load-more from asking
        // page 1 before the first page is in.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * The layout shown when the first page has no items.
     */
    public void setEmptyLayoutId(@LayoutRes int emptyLayoutId) {
        this.emptyLayoutId = emptyLayoutId;
        emptyLayout.removeAllViews();
        if (emptyLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(emptyLayoutId, emptyLayout, true);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressWarnings("unchecked")
    public <T> void setDataHelper(DataHelper<T> dataHelper) {
        // The double cast gets past the generic check, so the unchecked cast is never tested. The
        // helper's items must be what its adapter holds.
        this.dataHelper = (DataHelper<Object>) (DataHelper<?>) dataHelper;
        // A null helper clears the list's adapter as well.
        adapter = this.dataHelper == null ? null : this.dataHelper.getAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the first page.
     */
    public void initData() {
        refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    private void refresh() {
        if (dataHelper == null) {
            return;
        }
        dataHelper.loadData(1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A non-zero code shows the server's message and leaves the list as it was.
                if (code != 0) {
                    ToastUtils.show(msg);
                    dataHelper.onRefreshFailure();
                    return;
                }
                List<Object> list = dataHelper.processData(info);
                // processData may return null; it counts as no items.
                int count = list == null ? 0 : list.size();
                if (adapter != null) {
                    adapter.refreshData(list);
                }
                // Page 2 is next even after an empty refresh, since page 1 is what just loaded.
                page = 2;
                showEmpty(count == 0);
                // An empty first page keeps load-more off, so nothing past it is asked for.
                refreshLayout.setEnableLoadMore(count > 0);
                // Clears a no-more-data state left by an earlier load-more, so a refreshed list
                // can load more again.
                refreshLayout.setNoMoreData(false);
                dataHelper.onRefreshSuccess(list, count);
            }

            @Override
            public void onError() {
                dataHelper.onRefreshFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The pull indicator is ended here, not in onSuccess or onError.
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadMore() {
        if (dataHelper == null) {
            // Without a helper the load-more indicator must still be ended, or it keeps spinning.
            refreshLayout.finishLoadMore();
            return;
        }
        // The page asked is kept so the next page follows it. With p 3 and items returned, page
        // becomes 4. With none, page stays 3 and the list is marked as having no more.
        final int p = page;
        dataHelper.loadData(p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtils.show(msg);
                    refreshLayout.finishLoadMore();
                    dataHelper.onLoadMoreFailure();
                    return;
                }
                List<Object> list = dataHelper.processData(info);
                int count = list == null ? 0 : list.size();
                if (count > 0) {
                    if (adapter != null) {
                        adapter.insertList(list);
                    }
                    page = p + 1;
                    refreshLayout.finishLoadMore();
                } else {
                    // The end-of-list state holds until the next refresh clears it.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                dataHelper.onLoadMoreSuccess(list, count);
            }

            @Override
            public void onError() {
                refreshLayout.finishLoadMore();
                dataHelper.onLoadMoreFailure();
            }
        });
    }

    private void showEmpty(boolean empty) {
        // With no empty layout set, an empty list just stays visible and blank.
        boolean show = empty && emptyLayoutId != 0;
        emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * What a CommonRefreshView asks of its page: the adapter, a page from the server and the
     * items in its answer, and what happened to each refresh and load-more.
     */
    public interface DataHelper<T> {

        BaseRecyclerAdapter<T> getAdapter();

        /**
         * Asks the server for page p (from 1) and answers through callback.
         */
        void loadData(int p, HttpCallback callback);

        /**
         * The items of an answer's info.
         */
        List<T> processData(String[] info);

        void onRefreshSuccess(List<T> list, int listCount);

        void onRefreshFailure();

        void onLoadMoreSuccess(List<T> loadItemList, int loadItemCount);

        void onLoadMoreFailure();
    }
}
