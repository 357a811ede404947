/*
 * Shows the fans of the user whose id it is given as a paged pull-to-refresh list, and lets the
 * viewer follow a fan or open a fan's home page. parseArgs stores the id, init wires
 * CommonRefreshView to a data helper that fetches pages through UserApi.getFansList and parses
 * them into UserBean rows, and loadData starts the first fetch. Follow taps only send a request; a
 * row changes when a FollowEvent arrives over EventBus, which the view joins in init and leaves in
 * onDestroy.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.CommonRefreshView;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;

import java.util.Arrays;
import java.util.List;

import app.util.AppRouter;

import app.adapter.FansAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.UserManager;
import api.UserApi;
import app.relation.FollowEvent;
import app.base.BaseRecyclerAdapter;
import com.ralvafen.common.views.LifecycleGreetingView;

public class FollowView  extends LifecycleGreetingView implements FansAdapter.OnFansActionListener {
    private CommonRefreshView refreshView;
    private FansAdapter adapter;
    private String uid;

    public FollowView(Context context, ViewGroup parentView, String uid) {
        super(context, parentView, uid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_follow;
    }

    @Override
    public void init() {
        refreshView = findViewById(R.id.refreshView);
        // uid must already be set by parseArgs, or equals throws NullPointerException; the
        // logged-in user's own list gets a different empty layout from anyone else's.
        if (uid.equals(UserManager.getInstance().getUid())) {
            refreshView.setEmptyLayoutId(R.layout.view_no_data_fans);
        } else {
            refreshView.setEmptyLayoutId(R.layout.view_no_data_fans_2);
        }
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UserBean>() {

            @Override
            public BaseRecyclerAdapter<UserBean> getAdapter() {
                // Built once on first request and reused, so the action listener is attached only
                // once.
                if (adapter == null) {
                    adapter = new FansAdapter(mContext);
                    adapter.setActionListener(FollowView.this);
                }
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                UserApi.getFansList(uid, p, callback);
            }

            @Override
            public List<UserBean> processData(String[] info) {
                // Arrays.toString wraps the elements in brackets joined by ", ", so two JSON
                // object strings {a} and {b} become the JSON array [{a}, {b}] that fastjson parses
                // into UserBean objects.
                return JSON.parseArray(Arrays.toString(info), UserBean.class);
            }

            @Override
            public void onRefreshSuccess(List<UserBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<UserBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });

        // Guarded because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void loadData() {
        refreshView.initData();
        setShowed(true);
        setEdn(false);
    }

    @Override
    protected void parseArgs(Object... args) {
        uid = (String) args[0];
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops any pending request tagged getFansList before the base class tears down.
        UserApi.cancel("getFansList");
        super.onDestroy();
    }

    @Override
    public void onFollowClick(UserBean userBean) {
        // No callback is passed, so nothing here updates the row; the change shows only once a
        // FollowEvent reaches onFollowEvent.
        CommonHttpUtil.setAttention(userBean.getId(), null);
    }

    @Override
    public void onItemClick(UserBean userBean) {
        AppRouter.forwardUserHome(userBean.getId());
    }

    /**
     * 关注、取关的EventBus回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent e) {
        // The event can arrive before the list has built its adapter; then there is nothing to
        // update.
        if (adapter != null) {
            setEdn(true);
            adapter.updateItem(e.getToUid(), e.getIsAttention());
        }
    }

}
