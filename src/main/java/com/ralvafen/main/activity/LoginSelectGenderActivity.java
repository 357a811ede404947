/*
 * Gender step for a newly registered user. It keeps the token from the previous screen, lets the
 * user switch between two gender views, and passes the token and the chosen gender to
 * LoginBirthdayActivity. gender starts at 1 and is the only state that both the click handler and
 * updateGenderBackground read.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.main.R;

/**
 * 选择登录性别
 */

public class LoginSelectGenderActivity extends AbsActivity implements View.OnClickListener {
    private int gender = 1;
    private View manView;
    private View womanView;
    private String token;

    public static void forward(Context context, String token) {
        context.startActivity(new Intent(context, LoginSelectGenderActivity.class).putExtra("token", token));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_select_gender;
    }

    @Override
    protected void init() {
        token = getIntent().getStringExtra("token");
        findViewById(R.id.login_back).setOnClickListener(this);
        manView = findViewById(R.id.gender_man);
        womanView = findViewById(R.id.gender_woman);
        manView.setOnClickListener(this);
        womanView.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        //性别标识
        updateGenderBackground();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.login_back) {
            finish();
        } else if (vId == R.id.next) {
            // Passes whatever gender is current, so without any tap it sends the default 1. This
            // activity is not finished here.
            LoginBirthdayActivity.forward(mContext, token, gender);
        } else if (vId == R.id.gender_man) {
            // 1 and 2 are the only values ever assigned, and each tap redraws both backgrounds.
            gender = 1;
            updateGenderBackground();
        } else if (vId == R.id.gender_woman) {
            gender = 2;
            updateGenderBackground();
        }
    }

    /**
     * 渲染性别选中状态
     */
    private void updateGenderBackground() {
        // The two views always get opposite drawables. With gender 1 the man view gets bg_gender0
        // and the woman view gets bg_gender1; gender 2 swaps them.
        manView.setBackground(ContextCompat.getDrawable(mContext, gender == 1 ? R.drawable.bg_gender0 : R.drawable.bg_gender1));
        womanView.setBackground(ContextCompat.getDrawable(mContext, gender == 1 ? R.drawable.bg_gender1 : R.drawable.bg_gender0));
    }
}
