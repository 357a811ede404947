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

    /**
     * @param durationText the call's length as the call screen wrote it
     */
    public static void forward(Context context, String audienceId, String durationText) {
        // The extra keys "audienceId" and "duration" are the ones init and showPeer read, so they
        // must stay in step.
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
        TextView durationView = findViewById(R.id.call_duration);
        // The text is shown as the call screen wrote it; nothing is computed from it here.
        durationView.setText(getIntent().getStringExtra("duration"));
        showPeer(this);
    }

    /**
     * Shows the user of extra "audienceId" in the screen's avatar and name views and closes the
     * screen on btn_close; the host's end screen does the same.
     */
    static void showPeer(AbsActivity activity) {
        ImageView avatarView = activity.findViewById(R.id.avatar);
        TextView nameView = activity.findViewById(R.id.name);
        // The close button is wired before the request, so it works even if the request fails.
        activity.findViewById(R.id.btn_close).setOnClickListener(v -> activity.finish());
        OneHttpUtil.getUserInfos(activity.getIntent().getStringExtra("audienceId"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A failed answer, or one that arrives after the screen is finishing, leaves the
                // views as laid out.
                if (code != 0 || info.length == 0 || activity.isFinishing()) {
                    return;
                }
                // Only the first entry of info is used.
                UserBean user = JSON.parseObject(info[0], UserBean.class);
                if (user != null) {
                    ImgLoader.displayAvatar(activity, user.getAvatar(), avatarView);
                    nameView.setText(user.getUserNiceName());
                }
            }
        });
    }
}
