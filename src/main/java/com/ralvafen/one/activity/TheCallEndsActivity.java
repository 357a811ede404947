package com.ralvafen.one.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.OneHttpUtil;
import com.ralvafen.one.R;

/**
 * The host's screen after a call: who the call was with and the call's number.
 */
public class TheCallEndsActivity extends AbsActivity {

    private ImageView avatarView;
    private TextView nameView;

    public static void forward(Context context, String audienceId, String sessionId) {
        Intent intent = new Intent(context, TheCallEndsActivity.class);
        intent.putExtra("audienceId", audienceId);
        intent.putExtra("sessionId", sessionId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_ends;
    }

    @Override
    protected void init() {
        String audienceId = getIntent().getStringExtra("audienceId");
        String sessionId = getIntent().getStringExtra("sessionId");
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        TextView sessionView = findViewById(R.id.call_session);
        sessionView.setText(getString(R.string.call_ends_session, sessionId == null ? "" : sessionId));
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        OneHttpUtil.getUserInfos(audienceId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code != 0 || info.length == 0 || isFinishing()) {
                    return;
                }
                UserBean user = JSON.parseObject(info[0], UserBean.class);
                if (user != null) {
                    ImgLoader.displayAvatar(mContext, user.getAvatar(), avatarView);
                    nameView.setText(user.getUserNiceName());
                }
            }
        });
    }
}
