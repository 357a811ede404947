package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.WalletRecordBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.List;

import api.UserApi;
import app.base.BaseItemAdapter;

/**
 * The records of the user's coin account, a page at a time: tab 0 what was spent, tab 1 what came
 * in (recharges, redeemed points).
 */
public class WalletDetailActivity extends AbsActivity {

    /**
     * Opens the spent tab (0).
     */
    public static void forward(Context context) {
        forward(context, 0);
    }

    /**
     * Only 1 selects the income tab. Any other value opens tab 0 (see init).
     */
    public static void forward(Context context, int tab) {
        context.startActivity(new Intent(context, WalletDetailActivity.class).putExtra("tab", tab));
    }

    private TextView[] tabViews;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private RecordAdapter adapter;
    private int type;
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_detail;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.wallet_detail));
        setTitleBar(findViewById(R.id.common_title));
        tabViews = new TextView[]{findViewById(R.id.tab_expense), findViewById(R.id.tab_income)};
        for (int i = 0; i < tabViews.length; i++) {
            int tab = i;
            tabViews[i].setOnClickListener(v -> selectTab(tab));
        }
        emptyView = findViewById(R.id.no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        adapter = new RecordAdapter(mContext);
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> loadPage(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadPage(page + 1));
        // Any extra but 1 falls back to tab 0, so a stray value never indexes past the two tab
        // views.
        selectTab(getIntent().getIntExtra("tab", 0) == 1 ? 1 : 0);
    }

    private void selectTab(int tab) {
        type = tab;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
        // Drops the pending request of the tab being left before the list is cleared and page 1
        // asked for.
        UserApi.cancel("getWalletRecords");
        adapter.clearData();
        loadPage(1);
    }

    private void loadPage(int p) {
        // The tab is captured per request so that a reply arriving after a tab switch can be
        // recognised and ignored.
        int requestType = type;
        UserApi.getWalletRecords(requestType, p, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A reply for a tab no longer shown is dropped whole, so its records never mix
                // into the other tab's list.
                if (requestType != type) {
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (code != 0) {
                    // On a failed answer the list is kept, and the empty view shows only if
                    // nothing was loaded before.
                    emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    return;
                }
                // Arrays.toString joins the items as "[a, b]", which is a JSON array when each
                // item is a JSON object. No items gives "[]", an empty list.
                List<WalletRecordBean> list = JSON.parseArray(Arrays.toString(info), WalletRecordBean.class);
                if (p == 1) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                // The page advances only on success, so a failed load-more asks for the same page
                // again.
                page = p;
                // An empty page turns load-more off. A page-1 refresh that has items turns it back
                // on.
                refreshLayout.setEnableLoadMore(!list.isEmpty());
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base teardown so no reply reaches the views of a closed screen.
        UserApi.cancel("getWalletRecords");
        super.onDestroy();
    }

    /**
     * One row a record: what it was and when on the left, the signed amount on the right (coming
     * in shown in the main colour).
     */
    private static final class RecordAdapter extends BaseItemAdapter<WalletRecordBean> {

        RecordAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder();
        }

        private final class RecordHolder extends BaseItemHolder {
            private final TextView titleView;
            private final TextView timeView;
            private final TextView coinView;

            RecordHolder() {
                super(R.layout.item_wallet_record);
                titleView = findViewById(R.id.title);
                timeView = findViewById(R.id.time);
                coinView = findViewById(R.id.coin);
            }

            @Override
            public void onBindView(int position) {
                WalletRecordBean bean = getItem(position);
                titleView.setText(bean.getTitle());
                timeView.setText(bean.getAddtime());
                // A missing amount shows empty. A leading "-" ("-30") colours it dark; anything
                // else ("+100", or no sign) gets the main colour.
                String coin = bean.getCoin() == null ? "" : bean.getCoin();
                coinView.setText(coin);
                coinView.setTextColor(ContextCompat.getColor(getContext(), coin.startsWith("-") ? R.color.color_131313 : R.color.color_main));
            }
        }
    }
}
