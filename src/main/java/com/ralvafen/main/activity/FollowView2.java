/*
 * Shows one user's follow list in a paged refresh list and keeps it in step with follow changes.
 * init wires the list: the empty layout depends on whether the user is the logged-in one, and the
 * data helper fetches pages from UserApi, parses them and marks each entry as followed. It also
 * subscribes the view to EventBus. loadData triggers the first fetch, FollowEvent updates the
 * matching row, and onDestroy unsubscribes and cancels the pending request. Tapping a row opens
 * that user's home page, and tapping follow sends an attention request.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.FollowAdapter;
import app.util.AppRouter;

import org.greenrobot.eventbus.EventBus;

import app.relation.FollowEvent;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.CommonRefreshView;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;

import java.util.Arrays;
import java.util.List;

import api.UserApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.UserManager;

import com.ralvafen.common.views.LifecycleGreetingView;

import app.base.BaseRecyclerAdapter;

public class FollowView2 extends LifecycleGreetingView implements FollowAdapter.ActionListener {

    private CommonRefreshView refreshView;
    private FollowAdapter adapter;
    private String targetUid;

    public FollowView2(Context context, ViewGroup parentView, String uid) {
        super(context, parentView, uid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_follow;
    }

    @Override
    protected void parseArgs(Object... args) {
        // The first extra argument is the uid whose list is shown; it must be a String and must
        // not be null, because init calls equals on it.
        targetUid = (String) args[0];
    }

    @Override
    public void init() {
        refreshView = findViewById(R.id.refreshView);
        // Your own profile gets one empty-state layout, and anyone else's profile gets the other.
        if (targetUid.equals(UserManager.getInstance().getUid())) {
            refreshView.setEmptyLayoutId(R.layout.view_no_data_follow);
        } else {
            refreshView.setEmptyLayoutId(R.layout.view_no_data_follow_2);
        }

        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<UserBean>() {

            @Override
            public BaseRecyclerAdapter<UserBean> getAdapter() {
                // The adapter is created lazily on the first request and reused afterwards, so
                // onFollowEvent sees null until the list has asked for it.
                if (adapter == null) {
                    adapter = new FollowAdapter(mContext);
                    adapter.setActionListener(FollowView2.this);
                }
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                UserApi.getFollowList(targetUid, p, callback);
            }

            @Override
            public List<UserBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]", which fastjson reads as a JSON
                // array when each element is a JSON object string.
                List<UserBean> list = JSON.parseArray(Arrays.toString(info), UserBean.class);
                // every user in the follow list is already followed
                for (UserBean bean : list) {
                    bean.setAttent(1);
                }
                return list;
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

        // The check avoids a second registration if init runs again, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void loadData() {
        setShowed(true);
        setEdn(false);
        refreshView.initData();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels any request tagged getFollowList before the base class tears the view down.
        UserApi.cancel("getFollowList");
        super.onDestroy();
    }


    @Override
    public void onItemClick(UserBean bean) {
        AppRouter.forwardUserHome(bean.getId());
    }


    @Override
    public void onFollowClick(UserBean bean) {
        CommonHttpUtil.setAttention(bean.getId(), null);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent e) {
        if (adapter != null) {
            // Events that arrive before the adapter exists are dropped rather than queued.
            setEdn(true);
            adapter.updateItem(e.getToUid(), e.getIsAttention());
        }
    }
}
