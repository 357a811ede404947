package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.GiftCabBean;

import java.util.Arrays;
import java.util.List;

import api.UserApi;
import app.adapter.GiftCabAdapter;
import app.util.ToastUtils;

/**
 * 馈赠魔盒 (gift cabinet): the gifts a user received, each kind with its count.
 */
public class GiftCabActivity extends AbsActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;

    public static void forward(Context context, String uid) {
        Intent intent = new Intent(context, GiftCabActivity.class);
        // The user whose gifts are shown, passed as is to getGiftCab.
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_cab;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.gift_cab));
        setTitleBarWhite(findViewById(R.id.common_title));
        recyclerView = findViewById(R.id.recyclerView);
        // Four gifts per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        emptyView = findViewById(R.id.no_data);
        UserApi.getGiftCab(getIntent().getStringExtra("uid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0) {
                    ToastUtils.show(msg);
                    return;
                }
                // Arrays.toString turns the elements into one JSON array. An empty info gives an
                // empty list and shows the empty view.
                List<GiftCabBean> list = JSON.parseArray(Arrays.toString(info), GiftCabBean.class);
                // The grid has no adapter until this response arrives; each response sets a new
                // one.
                recyclerView.setAdapter(new GiftCabAdapter(mContext, list));
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the request if the screen closes before it answers.
        UserApi.cancel("getGiftCab");
        super.onDestroy();
    }
}
