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
 * The audience side's screen after a call: who the call was with and how long it lasted.
 */
public class ChatEndAudienceActivity extends AbsActivity {

    private ImageView avatarView;
    private TextView nameView;

    /**
     * @param durationText the call's length as the call screen wrote it
     */
    public static void forward(Context context, String audienceId, String durationText) {
        Intent intent = new Intent(context, ChatEndAudienceActivity.class);
        intent.putExtra("audienceId", audienceId);
        intent.putExtra("duration", durationText);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_end_audience;
    }

    @Override
    protected void init() {
        String audienceId = getIntent().getStringExtra("audienceId");
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        TextView durationView = findViewById(R.id.call_duration);
        durationView.setText(getIntent().getStringExtra("duration"));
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
