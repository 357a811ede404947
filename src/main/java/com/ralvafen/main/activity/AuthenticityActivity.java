/*
 * Shows the real-person verification intro screen. init binds the views, sets up a three-column
 * image grid and a vertical text list, then calls loadAuthData. A successful answer is parsed into
 * authData, and bindData fills a rounded sample image and both lists from it. The authenticate-now
 * button does nothing until authData is set; after that it hands its text2 to
 * IdentityAuthenticationActivity.
 */
package com.ralvafen.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.AuthenticityBean;

import app.adapter.AuthenticityImgAdapter;
import app.adapter.AuthenticityTextAdapter;
import api.UserApi;
import app.json.GsonHolder;

/**
 * 真人认证
 */

@Route(path = "/main/AuthenticityActivity")
public class AuthenticityActivity extends AbsActivity {

    private RecyclerView imgRecyclerView;
    private RecyclerView textRecyclerView;
    private ImageView authenticateImg;

    private TextView authenticateNowButton;
    private AuthenticityImgAdapter imgAdapter;
    private AuthenticityTextAdapter textAdapter;
    /**
     * Null until the request succeeds and its first element parses. Both bindData and onClick
     * treat null as "nothing loaded yet".
     */
    private AuthenticityBean authData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authenticity;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.authenticate_now));
        setTitleBarWhite(findViewById(R.id.common_title));
        authenticateImg = findViewById(R.id.authenticate_img);
        imgRecyclerView = findViewById(R.id.imgRecyclerView);
        textRecyclerView = findViewById(R.id.textRecyclerView);
        authenticateNowButton = findViewById(R.id.authenticate_now);
        // Three columns with vertical scrolling, so the example images from getExample2 fill rows
        // of three.
        imgRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        imgRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 0, 24F, 1F));
        imgRecyclerView.setAdapter(imgAdapter = new AuthenticityImgAdapter(mContext));
        textRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        textRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 0, 1F, 24F));
        textRecyclerView.setAdapter(textAdapter = new AuthenticityTextAdapter(mContext));
        authenticateNowButton.setOnClickListener(this);
        // Runs after both adapters are created, which bindData relies on when the answer comes
        // back.
        loadAuthData();
    }

    private void loadAuthData() {
        UserApi.getAuthData(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only the first element of info is parsed, and only from a successful answer.
                if (code != 0 || info.length == 0) {
                    return;
                }
                // Gson maps info[0] onto AuthenticityBean; if that yields null, bindData returns
                // without touching the views.
                authData = GsonHolder.getSingletonGson().fromJson(info[0], AuthenticityBean.class);
                bindData();
            }
        });
    }

    private void bindData() {
        if (authData == null) {
            return;
        }
        // Example1 goes to the single top image with a corner radius of 16, example2 to the grid
        // and text1 to the text list.
        ImgLoader.displayRadius(this, authData.getExample1(), authenticateImg, 16);
        imgAdapter.setData(authData.getExample2());
        textAdapter.setData(authData.getText1());
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.authenticate_now) {
            // A tap before the data arrives is ignored rather than opening the next screen without
            // its text.
            if (authData == null) {
                return;
            }
            IdentityAuthenticationActivity.forward(this, authData.getText2());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserApi.cancel("home.getAuthData");
    }
}
