package com.ralvafen.one.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.one.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.ChatImEvent;
import app.util.AppRouter;
import app.util.ToastUtils;
import chat.ChatApi;
import chat.ChatStatReporter;

/**
 * The caller's side of a call that is not answered yet: shows the called user and waits. The
 * called user's answer comes over the IM as a ChatImEvent: accepted (15) opens the call screen,
 * hung up or called off ends the invitation. Hanging up here, back, or no answer within 15 seconds
 * tells the server the call is called off.
 */
@Route(path = "/oneonone/VideoInvitationsActivity")
public class VideoInvitationsActivity extends AbsActivity {

    private static final long ANSWER_TIMEOUT_MS = 15000;

    private ChatParam chatParam;
    private boolean ended;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_invitations;
    }

    @Override
    protected void init() {
        // Without chatParam there is no one to call and nothing to show, so the screen closes at
        // once.
        chatParam = getIntent().getParcelableExtra("chatParam");
        if (chatParam == null) {
            finish();
            return;
        }
        ImageView avatarView = findViewById(R.id.avatar);
        TextView nameView = findViewById(R.id.name);
        TextView tipView = findViewById(R.id.invite_tip);
        TextView priceView = findViewById(R.id.invite_price);
        ImgLoader.displayAvatar(mContext, chatParam.getAvatar(), avatarView);
        nameView.setText(chatParam.getName());
        // Chat type 1 shows the video waiting text. Any other value shows the voice one.
        tipView.setText(chatParam.getChatType() == 1 ? R.string.invite_video_waiting : R.string.invite_voice_waiting);
        // An empty or missing price hides the price line altogether.
        if (TextUtils.isEmpty(chatParam.getPrice())) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setText(getString(R.string.invite_price, chatParam.getPrice()));
        }
        findViewById(R.id.btn_hang_up).setOnClickListener(v -> hangUp());
        // EventBus throws if the same subscriber registers twice, so it registers only when not
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // If nothing has ended the invitation within ANSWER_TIMEOUT_MS (15000 ms), onNoAnswer
        // calls it off.
        postDelayed(this::onNoAnswer, ANSWER_TIMEOUT_MS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatImEvent(ChatImEvent e) {
        // Only the called user's signals about this call count.
        if (ended || !TextUtils.equals(e.getSenderId(), chatParam.getAudienceId())) {
            return;
        }
        // A signal with no session id counts as being about this call. One with a different id
        // belongs to another call and is dropped.
        if (!TextUtils.isEmpty(e.getShowid()) && !e.getShowid().equals(chatParam.getSessionId())) {
            return;
        }
        switch (e.getAction()) {
            case 15:
                // ended is set before anything else so the timeout, back and later events all do
                // nothing once an answer has come.
                ended = true;
                removeCallbacks();
                AppRouter.forwardOpenVideo(chatParam);
                finish();
                break;
            // Any of these actions ends the invitation with the refused toast. Any other action
            // leaves it waiting.
            case 1:
            case 3:
            case 8:
            case 9:
            case 13:
                ended = true;
                removeCallbacks();
                ToastUtils.show(R.string.invite_refused);
                finish();
                break;
        }
    }

    private void onNoAnswer() {
        if (ended) {
            return;
        }
        ToastUtils.show(R.string.invite_no_answer);
        hangUp();
    }

    /**
     * Calls the invitation off at the server, which tells the called user.
     */
    private void hangUp() {
        // The hang-up button, back and the timeout can each arrive, and ended makes sure the
        // server is told only once.
        if (ended) {
            return;
        }
        ended = true;
        removeCallbacks();
        ChatApi.chatAnchorHangUp(chatParam.getAudienceId(), chatParam.getSessionId(), null);
        // The cancel statistic is reported only when the caller is the anchor.
        if (chatParam.isAnchor()) {
            ChatStatReporter.chatAncToAudCancel(chatParam.getAudienceId(), chatParam.getChatType());
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does more than close the screen: it also calls the invitation off at the server.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        // The timeout posted in init must not fire after the screen is gone, and no more events
        // should reach it.
        removeCallbacks();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
