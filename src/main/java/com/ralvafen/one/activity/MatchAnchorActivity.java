/*
 * Runs a loop that asks the server for a chat partner of the chosen type, lets the user confirm
 * the match, and then starts a call. init registers for events and loads an introduction.
 * Depending on the answer, the introduction dialog or startMatch runs first. startMatch sends one
 * match request, and its callback either polls again, shows a match dialog, opens a charge dialog,
 * points the user to authentication, or finishes the screen. Confirming a match calls one of two
 * call-start requests chosen by the matched role; these open the dial screen and close this one,
 * while cancelling returns to startMatch.
 */
package com.ralvafen.one.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import event.CoinChangeEvent;
import event.ChargeSuccessEvent;
import matchevent.MatchSuccessEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.common.bean.MatchUserBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.JsonBean;
import com.lzy.okgo.model.Response;
import com.ralvafen.one.R;

import app.activity.ActivityStack;

import pay.PayCallback;
import pay.PayHelper;

import app.util.AppRouter;
import app.util.StringResources;
import app.util.ToastUtils;

import live.api.LiveApi;
import chat.ChatApi;
import app.config.AgreementUrls;
import app.config.UserManager;

import app.dialog.BaseDialog;
import app.dialog.ChargeDialogFragment;
import app.dialog.ConfirmCallback;
import app.dialog.ConfirmDialog;
import app.dialog.MatchDialog;
import app.dialog.MessageDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchAnchorActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Opens the matching screen; chatType follows the field's convention, 1 for video and 2 for
     * voice.
     */
    public static void forward(Context context, int chatType) {
        Intent intent = new Intent(context, MatchAnchorActivity.class);
        // init reads this extra with a default of 1, and the title test is chatType == 1, so any
        // other value, not only 2, gets the voice title.
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);
    }

    /**
     * Set once in init to a fixed tip text; nothing in this class changes it afterwards.
     */
    private TextView queueCountView;
    private int chatType;        //1视频  2语音
    /**
     * Created on the first openChargeWindow call and reused by later charge dialogs, so its pay
     * callback is registered only once.
     */
    private PayHelper payPresenter;
    /**
     * Set on every startMatch call and never cleared here, so once matching has begun, every
     * onResume without a match request running starts a fresh one, for example after returning
     * from the authentication or charge screens.
     */
    private boolean matchPending;  //开始匹配后是否还在匹配状态
    /**
     * True from a match request until its answer, so onResume starts no second poll beside it.
     */
    private boolean matchRequesting;
    /**
     * Parsed from the introduction response; a status of 1 shows the dialog automatically instead
     * of starting to match at once.
     */
    private boolean introductionEnabled;
    /**
     * Introduction text with each '|' turned into a line break; when non-empty it also reveals the
     * right button that reopens the dialog.
     */
    private String introductionText;
    private DrawableTextView rightButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_anchor;
    }

    @Override
    protected void init() {
        setTitleBar(findViewById(R.id.title));
        queueCountView = findViewById(R.id.queue_count);
        rightButton = findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        Intent intent = getIntent();
        chatType = intent.getIntExtra("chatType", 1);
        setTitleText(StringResources.getString(chatType == 1 ? R.string.video_matching : R.string.voice_matching));
        queueCountView.setText(StringResources.getString(R.string.video_matching_tip));
        // The guard keeps a second init pass from registering the same subscriber twice with
        // EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Matching does not start here; every branch of this request's callback starts it, either
        // directly or when the introduction dialog closes.
        loadMatchingIntroduction();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button is only made visible when introduction text exists, so this never opens an
        // empty dialog from a click.
        if (id == R.id.btn_right) {
            showIntroductionDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinChangeEvent(CoinChangeEvent e) {
        // Every coin change restarts matching through startMatch, without checking whether a
        // request is already running.
        startMatch();
    }

    @Override
    protected void onDestroy() {
        // Cancels the match request and both call-start requests by name before unregistering from
        // events.
        ChatApi.cancel("Match.NewGoMatch");
        ChatApi.cancel("chatAudToAncStart");
        ChatApi.cancel("chatAncToAudStart2");
        removeCallbacks();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchSuccessEvent(MatchSuccessEvent e) {
        // A match success reported elsewhere simply closes this screen.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen is kept on only while visible; onResume adds the flag back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On the first resume matchPending is still false, because init only loads the
        // introduction, so no request starts here before the introduction answer.
        if (matchPending && !matchRequesting) {
            startMatch();
        }
    }

    private void loadMatchingIntroduction() {
        ChatApi.getMatchingIntroduction(chatType, new HttpCallback() {
            @Override
            public void onError() {
                super.onError();
                startMatch();
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // fastjson reads a missing status as 0, so the dialog opens automatically only
                    // when status is exactly 1.
                    introductionEnabled = JSON.parseObject(info[0]).getIntValue("status") == 1;
                    introductionText = JSON.parseObject(info[0]).getString("text");
                    if (introductionText != null) {
                        // The pipe is escaped because replaceAll takes a regular expression; for
                        // example "a|b" becomes "a" and "b" on two lines.
                        introductionText = introductionText.replaceAll("\\|", "\n");
                    }
                    if (introductionEnabled) {
                        showIntroductionDialog();
                    } else {
                        startMatch();
                    }
                    // The button depends only on the text, not on status, so text sent with status
                    // 0 can still be read through the button.
                    if (!TextUtils.isEmpty(introductionText)) {
                        rightButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    startMatch();
                }
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    // 视频语音介绍对话框关闭后执行
    private void onIntroDismissed(BaseDialog dialog) {
        startMatch();
    }

    // 匹配对话框取消后执行
    private void onCancelDismissed(BaseDialog dialog) {
        startMatch();
    }

    /**
     * Cancels the running match request by name before showing the dialog; any dismissal, by
     * confirm or cancel, then calls startMatch.
     */
    private void showIntroductionDialog() {
        if (TextUtils.isEmpty(introductionText)) {
            // Empty text has nothing to show, so matching starts at once.
            startMatch();
            return;
        }
        ChatApi.cancel("Match.NewGoMatch");
        new MessageDialog(mContext)
                .setTitle(R.string.audio_and_video_introduction)
                .setMessage(introductionText)
                .setConfirm(R.string.match)
                .setMessageGravity(Gravity.LEFT)
                .setNoLeftDrawable()
                .setCancel()
                .addOnDismissListener(dialog -> onIntroDismissed(dialog))
                .show();
    }

    /**
     * Starts a call as the anchor toward the matched audience: audienceId goes to the server and
     * user fills the ChatParam. A blank id or a null user skips the request and polls again.
     */
    public void chatAncToAudStart(String audienceId, int chatType, UserBean user) {
        if (TextUtils.isEmpty(audienceId) || user == null) {
            startMatch();
            return;
        }
        //主播向观众视频通话/语音通话 2语音  1视频
        LiveApi.chatAncToAudStart2(audienceId, chatType, 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // With code 0 the dial screen opens only when info has an entry; an empty info
                    // does nothing further.
                    if (info.length > 0 && user != null) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        ChatParam p = new ChatParam();
                        p.setAnchor(true);
                        p.setAnchorActive(true);
                        // The call type comes from the server reply rather than from the chatType
                        // argument.
                        p.setChatType(obj.getIntValue("type"));
                        p.setAudienceId(user.getId());
                        p.setAvatar(user.getAvatarThumb());
                        p.setName(user.getUserNiceName());
                        // The session id is read from showid and the price from total in the same
                        // reply.
                        p.setSessionId(obj.getString("showid"));
                        p.setPrice(obj.getString("total"));
                        AppRouter.forwardDialVideo(p);
                        // Finishing here ends matching; onDestroy then cancels any requests still
                        // named.
                        MatchAnchorActivity.this.finish();
                    }
                } else {
                    // A non-zero code starts matching again and then toasts the server message.
                    startMatch();
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Audience side: anchorId is only checked for blank, and the request itself uses user's id,
     * which startChat takes from the same matched user.
     */
    public void chatAudToAncStart(String anchorId, int chatType, UserBean user) {
        if (TextUtils.isEmpty(anchorId) || user == null) {
            startMatch();
            return;
        }
        LiveApi.chatAudToAncStart(user.getId(), chatType, new HttpCallback() {   //观众向主播视频通话/语音通话
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0) {
                        JSONObject obj = JSON.parseObject(info[0]);
                        ChatParam p = new ChatParam();
                        p.setAnchor(false);
                        p.setAnchorActive(true);
                        p.setChatType(obj.getIntValue("type"));
                        p.setAudienceId(user.getId());
                        p.setAvatar(user.getAvatarThumb());
                        p.setName(user.getUserNiceName());
                        // Unlike the anchor side, this also carries the matched user's anchor
                        // level.
                        p.setAnchorLevel(user.getLevelAnchor());
                        p.setSessionId(obj.getString("showid"));
                        p.setPrice(obj.getString("total"));
                        AppRouter.forwardDialVideo(p);
                        MatchAnchorActivity.this.finish();
                    }
                } else {
                    // Only a non-blank message leads to a toast and a new match request.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                        startMatch();
                    }
                }
            }
        });
    }

    private void startChat(MatchUserBean matchUser) {
        // isAnchor picks this user's role, and getTouser is the other party, whose id and profile
        // are handed to the chosen starter.
        boolean anchor = matchUser.isAnchor();// true:主播     false:观众
        if (anchor) {   //主播向观众开启视频通话/语音通话
            chatAncToAudStart(matchUser.getTouser().getId(), chatType, matchUser.getTouser());
        } else {  //观众向主播开启视频通话/语音通话
            chatAudToAncStart(matchUser.getTouser().getId(), chatType, matchUser.getTouser());
        }
    }

    public void openChargeWindow() {
        if (payPresenter == null) {
            // The order and callback names are set once here; later calls only show a new dialog
            // with the same helper.
            payPresenter = new PayHelper(this);
            payPresenter.setServiceNameAli("Charge.getAliOrder");
            payPresenter.setServiceNameWx("Charge.getWxOrder");
            payPresenter.setAliCallbackUrl(AgreementUrls.ALI_CALLBACK_URL);
            payPresenter.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess() {
                    // A successful payment marks the first charge, posts ChargeSuccessEvent and
                    // then asks the helper to check the result.
                    UserManager.getInstance().setInitIalCharge(true);
                    EventBus.getDefault().post(new ChargeSuccessEvent());
                    if (payPresenter != null) {
                        payPresenter.checkPayResult();
                    }
                }

                @Override
                public void onFailed() {
                    // A failed payment closes the matching screen.
                    MatchAnchorActivity.this.finish();
                }
            });
        }
        ChargeDialogFragment dialogFragment = new ChargeDialogFragment();
        dialogFragment.setPayPresenter(payPresenter);
        // The dialog's action listener closes this screen.
        dialogFragment.setActionListener(() -> {
            closeActivity();
        });
        dialogFragment.show(getSupportFragmentManager(), "ChatChargeDialogFragment");
    }

    public void showDialog(MatchUserBean matchUser) {
        // Confirm starts the call; both the cancel button and a back-cancel restart matching.
        new MatchDialog(mContext)
                .setMatchUserBean(matchUser, chatType)
                .setListener(new MatchDialog.ActionListener() {
                    @Override
                    public void onConfirm(BaseDialog baseDialog) {
                        startChat(matchUser);
                    }

                    @Override
                    public void onCancel(BaseDialog baseDialog) {
                        startMatch();
                    }
                })
                .addOnCancelListener(dialog -> onCancelDismissed(dialog))
                .show();
    }

    public void startMatch() {
        // Set before the request so that a pause during the request resumes matching once its
        // answer has stopped the polling.
        matchPending = true;
        matchRequesting = true;
        // Marks a request in flight so onResume does not start a second one beside it.
        ChatApi.newGoMatch(chatType, new HttpCallback() {
            @Override
            public void onError() {
                // A transport error clears the flag and closes the screen instead of retrying.
                matchRequesting = false;
                super.onError();
                finish();
            }

            @Override
            public void onSuccess(Response<JsonBean> response) {
                matchRequesting = false;
                JsonBean json = response.body();
                // Only a ret of 200 is examined for data codes 660 and 661. Each shows a confirm
                // dialog and returns, so the generic handler never sees it.
                boolean success = (json != null && json.getRet() == 200);
                if (success) {
                    if (660 == json.getData().getCode()) {
                        // The dialog is built on ActivityStack's top activity. Confirm opens
                        // authentication, and cancel or a back-cancel finishes this screen.
                        new ConfirmDialog(ActivityStack.getInstance().getTopActivity())
                                .setTitle(com.ralvafen.common.R.string.tips)
                                .setMessageHtml(json.getData().getMsg())
                                .setConfirm(com.ralvafen.common.R.string.to_authenticate)
                                .setListener(new ConfirmCallback() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        // matchPending stays true here, so coming back to this
                                        // screen resumes matching through onResume.
                                        AppRouter.forwardAuthenticity();
                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                        finish();
                                    }
                                })
                                .addOnCancelListener(dialog -> finish())
                                .show();
                        return;
                    }
                    // Handled the same way as 660 except for the confirm label.
                    if (661 == json.getData().getCode()) {
                        new ConfirmDialog(ActivityStack.getInstance().getTopActivity())
                                .setTitle(com.ralvafen.common.R.string.tips)
                                .setMessageHtml(json.getData().getMsg())
                                .setConfirm(R.string.to_authenticate1)
                                .setListener(new ConfirmCallback() {
                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        AppRouter.forwardAuthenticity();
                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                        finish();
                                    }
                                })
                                .addOnCancelListener(dialog -> finish())
                                .show();
                        return;
                    }
                }
                // Every other response, including a non-200 ret, goes to the base handler.
                super.onSuccess(response);
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Code 0 carries the matched user as JSON in info[0], which is shown in the
                    // match dialog for the user to accept or decline.
                    MatchUserBean matchUser = JSON.parseObject(info[0], MatchUserBean.class);
                    showDialog(matchUser);
                } else if (code == 300) {
                    // Code 300 polls again at once without delay, so the polling pace follows the
                    // server's response time.
                    startMatch();
                } else if (code == 400) {
                    ToastUtils.show(msg);
                    // Code 400 toasts the message and offers a charge; closing that dialog through
                    // its action listener finishes the screen.
                    openChargeWindow();
                } else {
                    ToastUtils.show(msg);
                    // Any other code toasts the message and leaves the matching screen.
                    finish();
                }
            }
        });
    }

}
