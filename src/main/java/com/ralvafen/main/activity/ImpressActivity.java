package com.ralvafen.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.UserEvaBean;
import com.ralvafen.one.bean.ImpressBean;

import java.util.Arrays;
import java.util.List;

import api.UserApi;
import app.adapter.ImpressAdapter;
import app.adapter.UserEvaAdapter;
import app.util.ToastUtils;

/**
 * 我的印象: the impressions user toUid was given, each with how many gave it, and the evaluations
 * that gave them.
 */
@Route(path = "/main/ImpressActivity")
public class ImpressActivity extends AbsActivity {

    private ImpressAdapter impressAdapter;
    private UserEvaAdapter evaAdapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_impress;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.my_impression));
        setTitleBarWhite(findViewById(R.id.common_title));
        // Read as is from the route's intent. The same id drives both requests.
        String toUid = getIntent().getStringExtra("toUid");
        RecyclerView impressRecycler = findViewById(R.id.impress_recycler);
        impressRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        impressAdapter = new ImpressAdapter(mContext);
        impressRecycler.setAdapter(impressAdapter);
        RecyclerView evaRecycler = findViewById(R.id.eva_recycler);
        evaRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        evaAdapter = new UserEvaAdapter(mContext);
        evaRecycler.setAdapter(evaAdapter);
        emptyView = findViewById(R.id.no_data);
        // The two requests are independent; either may finish first, and each fills only its own
        // list.
        UserApi.getImpress(toUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // On failure the impressions stay empty. Impressions never affect the empty
                    // view.
                    impressAdapter.refreshData(JSON.parseArray(Arrays.toString(info), ImpressBean.class));
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
        UserApi.getEvaluate(toUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtils.show(msg);
                    return;
                }
                List<UserEvaBean> list = JSON.parseArray(Arrays.toString(info), UserEvaBean.class);
                evaAdapter.refreshData(list);
                // The empty view follows the evaluations only.
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels both requests, whichever is still open.
        UserApi.cancel("getImpress");
        UserApi.cancel("getEvaluate");
        super.onDestroy();
    }
}
