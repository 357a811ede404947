/*
 * Shows a given list of point options in a two-column grid and, when one is tapped, checks the
 * user's point balance and the option's VIP flag before opening WithdrawalPointsActivity. The
 * list, balance string and money mode go to the superclass as varargs, and parseArgs reads them
 * back by position. init hands them to a PointsAdapter that reports taps back to this view.
 * Nothing is fetched here, so loadData stays empty.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.main.R;
import com.ralvafen.main.activity.WithdrawalPointsActivity;
import com.ralvafen.main.bean.PointListBean;

import java.util.List;

import app.adapter.PointsAdapter;
import app.util.DensityUtils;
import com.ralvafen.common.custom.SpaceItemDecoration;
import app.util.ToastUtils;

import app.util.StringUtils;

import api.UserApi;

import com.ralvafen.common.views.LifecycleGreetingView;

import app.base.BaseViewHolder;

public class PointListView extends LifecycleGreetingView implements BaseViewHolder.OnItemClickListener {

    private List<PointListBean> points;
    private RecyclerView recyclerView;
    private PointsAdapter adapter;

    private String userIntegral;
    private boolean moneyMode;

    /**
     * The argument order here must match the indexes read in parseArgs: list at 0, balance at 1,
     * money mode at 2.
     */
    public PointListView(Context context, ViewGroup parent, List<PointListBean> points, String userIntegral,boolean moneyMode) {
        super(context, parent, points,userIntegral,moneyMode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_user_home_alumb;
    }
    @Override
    protected void parseArgs(Object... args) {
        this.points = (List<PointListBean>) args[0];
        this.userIntegral = (String) args[1];
        this.moneyMode = (boolean) args[2];
    }
    @Override
    public void init() {
        recyclerView = findViewById(R.id.refreshView);
        // Two columns, scrolling vertically, with item spacing of DensityUtils.dp2px(8).
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(8)));
        adapter = new PointsAdapter(mContext);
        adapter.setMoney(moneyMode);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(points);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroy() {
        UserApi.cancel("getHomePhoto");
        UserApi.cancel("buyPhoto");
        UserApi.cancel("photoAddView");
        super.onDestroy();
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position) {
        // An empty balance counts as too low; for example, a balance of "50" against an option
        // costing 80 shows the insufficient-points toast.
        if (StringUtils.isEmpty(userIntegral) || Integer.parseInt(userIntegral) < adapter.getItem(position).getIntegral()) {
            ToastUtils.show("积分余额不足");
        } else {
            // Only options whose isShowVip is true may go on; otherwise the toast says the amount
            // is limited to VIP users.
            if (!adapter.getItem(position).isShowVip()) {
                ToastUtils.show("该金额只限定VIP用户提现");
            } else {
                WithdrawalPointsActivity.forward(mContext, moneyMode, adapter.getItem(position).getCoin(), adapter.getItem(position).getIntegral() + "", adapter.getItem(position).getServiceCharge(), adapter.getItem(position).getDaozhang());
            }
        }
    }
}
