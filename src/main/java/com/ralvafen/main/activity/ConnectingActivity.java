/*
 * Waiting screen for an incoming chat. It reads a ChatParam from the "chatParam" extra and asks
 * LiveApi.getCalling for the call's status. A status of 0 leads to acceptChat, which tells the
 * server, reports the accept and opens the video screen through AppRouter. Errors, non-zero codes,
 * empty replies or any other status close the screen, and a 15000 ms timer started in init closes
 * it in any case.
 */
package com.ralvafen.main.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.OneHttpUtil;
import com.ralvafen.main.R;

import chat.ChatStatReporter;
import live.api.LiveApi;
import app.util.AppRouter;

@Route(path = "/main/ConnectingActivity")
public class ConnectingActivity extends AbsActivity {

    private String audienceId;
    private String sessionId;
    private ChatParam chatParam;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connecting;
    }

    private void acceptChat() {
        OneHttpUtil.chatAudienceAccpet(audienceId, sessionId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a zero code with a non-empty reply records the accept and opens the video
                // screen; otherwise the screen stays until the timer runs out.
                if (code == 0 && info.length > 0) {
                    ChatStatReporter.chatAudienceWhiteAccpet(audienceId, true);
                    AppRouter.forwardOpenVideo(chatParam);
                    finish();
                }
            }
        });
    }


    @Override
    protected void init() {
        chatParam = getIntent().getParcelableExtra("chatParam");
        // Without a ChatParam there are no ids to query, so the screen closes at once.
        if (chatParam == null) {
            finish();
            return;
        }
        audienceId = chatParam.getAudienceId();
        sessionId = chatParam.getSessionId();
        LiveApi.getCalling(audienceId, sessionId, new HttpCallback() {
            @Override
            public void onError() {
                super.onError();
                finish();
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // Status 0 is the only state that leads to accepting; any other status, code
                    // or an empty info array closes the screen.
                    if (obj.getIntValue("status") == 0) {
                        acceptChat();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        // Queues finish 15000 ms after init, whether or not either request has answered by then.
        postDelayed(this::finish, 15000);
    }

    @Override
    protected void onDestroy() {
        removeCallbacks();
        super.onDestroy();
    }
}
