/*
 * Shows the dynamic posts of one user, identified by the uid extra, through a view holder added to
 * the container. The publish button appears only when that uid is the signed-in user's. The
 * one-argument forward fills in the current uid and the dynamic_my title. A back press runs
 * videoBack instead of leaving whenever isBackVideo reports true.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringResources;

import com.ralvafen.dynamic.R;
import com.ralvafen.dynamic.activity.AbsDynamicActivity;
import com.ralvafen.dynamic.activity.DynamicPublishActivity;
import com.ralvafen.main.views.MainItemDynamicViewHolderText;

import app.config.UserManager;

/**
 * 我的动态
 */

public class MyDynamicActivity extends AbsDynamicActivity implements View.OnClickListener {
    private MainItemDynamicViewHolderText dynamicViewHolder;
    String uid;

    public static void forward(Context context) {
        forward(context, UserManager.getInstance().getUid(), StringResources.getString(R.string.dynamic_my));
    }

    public static void forward(Context context, String uid, String name) {
        context.startActivity(new Intent(context, MyDynamicActivity.class)
                .putExtra("uid", uid)
                .putExtra("name", name));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_dynamic;
    }


    @Override
    protected void init() {
        super.init();
        // The uid extra is read after super.init has run.
        uid = getIntent().getStringExtra("uid");
        setTitleText(getIntent().getStringExtra("name"));
        setTitleBarWhite(findViewById(R.id.fl_title));
        // The publish button is visible only when the extra uid equals the signed-in uid, so a
        // null extra hides it.
        findViewById(R.id.btn_to_publish).setVisibility(UserManager.getInstance().getUid().equals(uid) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_to_publish).setOnClickListener(this);
        // The holder is built with the container, 2 and uid, then added to its parent, tied to the
        // activity lifecycle and loaded, in that order.
        dynamicViewHolder = new MainItemDynamicViewHolderText(mContext, (ViewGroup) findViewById(R.id.container), 2, uid);
        dynamicViewHolder.addToParent();
        dynamicViewHolder.subscribeActivityLifeCycle();
        dynamicViewHolder.loadData();
    }

    @Override
    public void onBackPressed() {
        if (isBackVideo()) {
            videoBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every click that reaches this method opens DynamicPublishActivity, because
        // btn_to_publish is the only view that is given this listener.
        startActivity(new Intent(mContext, DynamicPublishActivity.class));
    }
}
