package chat.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListFilter;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.common.interfaces.KeyBoardHeightChangeListener;
import com.ralvafen.common.interfaces.OnFaceClickListener;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.common.views.NullMenuEditText;
import com.ralvafen.im.R;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.activity.ReportActivity;
import com.ralvafen.im.bean.ImMessageBean;
import com.ralvafen.im.bean.ImUserBean;
import com.ralvafen.im.bean.MainMessageBean;
import com.ralvafen.im.custom.MyImageView;

import app.adapter.LabelAdapter;
import app.adapter.ChatMessageAdapter;

import app.event.ImIntimacyChangeEvent;
import app.event.ImRemoveAllMsgEvent;
import app.event.RemarksMsgEvent;
import app.event.TopPingMsgEvent;

import app.relation.BlackEvent;
import app.relation.FollowEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppRouter;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;
import app.util.StringResources;
import app.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.ImConstants;
import app.config.AgreementUrls;
import app.config.UserManager;

import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;
import app.dialog.InputDialog;

import app.base.BaseViewHolder;
import app.common.FacePagerAdapter;
import live.api.LiveApi;
import app.im.ChatMusicConfig;
import app.util.AudioRecorder;
import app.json.GsonHolder;
import app.listener.ChatActionListener;
import app.media.FaceUtils;
import app.media.VoicePlayer;
import app.popup.ChatImagePreviewPopup;

/**
 * Chat screen for one partner (toUid). It owns the input bar (text, faces, voice), the message
 * list and the banner pointing to another unread conversation. Every send path first fills
 * pendingMessages, then asks the server through checkIm, and inserts the messages into the list
 * only when the reply code is 0.
 */
public class ChatRoomView extends LifecycleGreetingView implements View.OnClickListener, OnFaceClickListener, ChatMessageAdapter.ActionListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private ChatMessageAdapter chatAdapter;
    private RecyclerView messageRecycler;
    private View followView;
    private CheckBox voiceCheckBox;
    private NullMenuEditText editText;
    private CheckBox faceCheckBox;
    private ViewGroup faceContainer;
    private ImageView bgView;
    private View faceView;
    private InputMethodManager inputMethodManager;
    private Handler handler;
    private File voiceFile;
    private long voiceDuration;
    boolean isFollowing;
    boolean blacklisted;
    private DrawableTextView titleView;
    private TextView densityView;
    private RecyclerView labelRecycler;
    private LabelAdapter labelAdapter;
    private LinearLayout nextMessageLayout;
    private TextView nextMessageUnreadCount;
    private String unreadUserId;
    private ImUserBean unreadUser;
    private boolean loadingImMessages;
    private UserBean toUser;
    private String toUid;
    private TextView voiceRecordEdit;
    private Drawable recordDrawableNormal;
    private Drawable recordDrawablePressed;
    private String pressSayText;
    private String unpressStopText;
    private AudioRecorder voiceRecorder;
    private VoicePlayer voicePlayer;
    private ChatActionListener actionListener;
    private ChatImagePreviewPopup imagePreviewPopup;
    private List<ImMessageBean> pendingMessages;
    private Runnable autoStopRunnable;
    private V2TIMAdvancedMsgListener revokeListener;

    /**
     * Updates only the banner count, and only while a banner target is set. It is registered when
     * the banner appears and removed when the banner is tapped or the view is released.
     */
    V2TIMConversationListener conversationListener = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            for (V2TIMConversation conversation : conversationList) {
                // An empty unreadUserId means no banner is showing, so changes to other
                // conversations are ignored.
                if (!TextUtils.isEmpty(unreadUserId) && conversation.getUserID().equals(unreadUserId)) {
                    nextMessageUnreadCount.setText(String.valueOf(conversation.getUnreadCount()));
                }
            }
        }
    };

    public ChatRoomView(Context context, ViewGroup parentView, UserBean userBean, boolean followStatus, boolean blackStatus) {
        super(context, parentView, userBean, followStatus, blackStatus);
    }

    private void onEditClick() {
        hideFacePanel();
    }

    private void hideFollowView() {
        if (followView != null && followView.getVisibility() == View.VISIBLE) {
            followView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the duration along with the file, so a later stop cannot send a stale recording.
     */
    private void deleteVoiceFile() {
        if (voiceFile != null && voiceFile.exists()) {
            voiceFile.delete();
        }
        voiceFile = null;
        voiceDuration = 0;
    }

    /**
     * The checkbox state has already flipped when this runs. Checked means the panel should open,
     * unchecked means the panel gives way to the keyboard.
     */
    private void toggleFacePanel() {
        if (faceCheckBox.isChecked()) {
            hideKeyboard();
            // Leaves voice mode first so the text field is visible under the face panel.
            switchToTextInput();
            // After release() nulls the handler, the panel is not shown at all.
            if (handler != null) {
                // wait for the keyboard to close before showing the face panel
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFacePanel();
                    }
                }, 200);
            }
        } else {
            hideFacePanel();
            showSoftInput();
        }
    }

    private void followUser() {
        CommonHttpUtil.setAttention(toUid, null);
    }

    /**
     * Fetches the profile of the unread conversation partner and shows the banner. Both onError
     * and onFinish clear loadingImMessages, so a new lookup can start whatever the result.
     */
    private void loadUnreadConversation(final String uid, final int unReadCount) {
        LiveApi.getImUserInfo(uid, new HttpCallback() {
            @Override
            public void onError() {
                super.onError();
                loadingImMessages = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingImMessages = false;
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a zero code with a non-empty first element counts; anything else leaves the
                // banner hidden.
                if (code == 0 && info != null && info.length >= 1) {
                    if (!TextUtils.isEmpty(info[0])) {
                        MainMessageBean bean = JSON.parseObject(info[0], MainMessageBean.class);
                        List<ImUserBean> list = bean.getList();
                        if (list != null && list.size() > 0) {
                            // Only the first user in the returned list is used. Its unread count
                            // comes from the conversation, not from the server.
                            unreadUser = list.get(0);
                            unreadUserId = uid;
                            unreadUser.setUnReadCount(unReadCount);
                            nextMessageLayout.setVisibility(View.VISIBLE);
                            nextMessageUnreadCount.setText(String.valueOf(unReadCount));
                            // The listener is added only once a target exists, so counts update
                            // from then on.
                            V2TIMManager.getConversationManager().addConversationListener(conversationListener);
                        }
                    }
                }
            }
        });
    }

    private void sendGift() {
        if (actionListener != null) {
            actionListener.onGiftClick();
        }
    }

    /**
     * Returns true only if the panel was actually visible, so callers can treat a back press or a
     * tap as consumed.
     */
    private boolean hideFacePanel() {
        if (isFacePanelShown()) {
            faceContainer.setVisibility(View.GONE);
            if (faceCheckBox != null) {
                faceCheckBox.setChecked(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the keyboard was open and a hide request was made. The context must
     * implement KeyBoardHeightChangeListener, or the cast throws.
     */
    private boolean hideKeyboard() {
        if (((KeyBoardHeightChangeListener) mContext).isSoftInputShowed()) {
            if (inputMethodManager != null && editText != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves voice mode only if it is on: the text field comes back with focus and the record
     * button is hidden.
     */
    private void switchToTextInput() {
        if (voiceCheckBox != null) {
            if (voiceCheckBox.isChecked()) {
                voiceCheckBox.setChecked(false);
                if (editText.getVisibility() != View.VISIBLE) {
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                }
                if (voiceRecordEdit.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the input bar layout from shifting.
                    voiceRecordEdit.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Built lazily on the first showFacePanel and then reused. One indicator radio button is added
     * per adapter page.
     */
    private View createFacePanel() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.view_chat_face, faceContainer, false);
        v.findViewById(R.id.btn_send).setOnClickListener(this);
        final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radio_group);
        final ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        // A limit of 10 keeps up to ten face pages alive on each side, so swiping does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(10);
        FacePagerAdapter adapter = new FacePagerAdapter(mContext, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.view_chat_indicator, radioGroup, false);
            // Offsets the ids by 10000 so the generated buttons get distinct ids starting away
            // from zero. For example, page 2 gets id 10002.
            rb.setId(i + 10000);
            if (i == 0) {
                rb.setChecked(true);
            }
            radioGroup.addView(rb);
        }
        return v;
    }

    /**
     * When the IM client is not logged in, this starts a login and returns false. The current send
     * is dropped and is not retried after login.
     */
    private boolean checkImLogin() {
        if (!UserManager.getInstance().isLoginIM()) {
            ChatMusicConfig.getInstance().loginImClient(UserManager.getInstance().getUid());
            return false;
        }
        return true;
    }

    private boolean isFacePanelShown() {
        // INVISIBLE also counts as shown; only GONE counts as hidden.
        return faceContainer != null && faceContainer.getVisibility() != View.GONE;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's Send action sends. Any other action is passed back to the system.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            keyboardSendText();
            return true;
        }
        return false;
    }

    /**
     * Holding the button records and releasing it stops. CANCEL is treated like UP so that a
     * gesture taken over by a parent still stops recording. Always consumes the event so that UP
     * is delivered here.
     */
    private boolean onVoiceTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            startRecordVoice();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopRecordVoice();
        }
        return true;
    }

    private boolean onMessageListTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The first tap on the list only dismisses the keyboard or the face panel and is
            // consumed. The face panel is checked only if no keyboard was hidden.
            if (hideKeyboard() || hideFacePanel()) {
                return true;
            }
        }
        return false;
    }

    void updateRemarks(BaseDialog dialog, String remarks) {
        // On success, updates the local user, the title and every other listener through
        // RemarksMsgEvent. The server message is shown as a toast in every case.
        CommonHttpUtil.setRemarks(toUid, remarks, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The dialog stays open on failure so the user can edit and retry.
                    dialog.dismiss();
                    toUser.setRemarks(remarks);
                    titleView.setText(toUser.getUserNiceName());
                    RemarksMsgEvent event = new RemarksMsgEvent();
                    event.setTouid(toUid);
                    event.setRemarks(remarks);
                    EventBus.getDefault().post(event);
                }
                ToastUtils.show(msg);
            }
        });
    }

    private void stopVoiceAnim() {
        if (chatAdapter != null) {
            chatAdapter.stopVoiceAnim();
        }
    }

    static void navigateToMyCoin(final BaseDialog dialog) {
        ARouter.getInstance().build("/main/MyCoinActivity").navigation();
    }

    /**
     * Called per inserted own message. For a charged message the remaining count is decremented
     * and the hint shows the new value.
     */
    private void onSelfItemInserted(int position, V2TIMMessage timMessage, boolean isCharge) {
        if (isCharge) {
            toUser.setMinusSigIn();
            editText.setHint(toUser.getSigInText());
        }
    }

    // positions follow the menu built in SelectHandler
    final void onMoreItemClick(boolean isPinned, int position) {
        // The cases must stay in the same order as the list built in SelectHandler.isPinned.
        switch (position) {
            case 0:
                if (mContext instanceof ChatRoomActivity) {
                    // When the chat was opened from the user's home page, going back returns there
                    // instead of opening a second copy of that page.
                    if (((ChatRoomActivity) mContext).isFromUserHome()) {
                        ((ChatRoomActivity) mContext).superBackPressed();
                    } else {
                        AppRouter.forwardUserHome(toUid);
                    }
                } else {
                    AppRouter.forwardUserHome(toUid);
                }
                break;
            case 1:
                WebViewActivity.forward(mContext, AgreementUrls.FRAUD_PREVENTION_URL);
                break;
            case 2:
                new InputDialog(mContext)
                        .setContent(toUser.getRemarks())
                        .setTitle(R.string.modify_remarks)
                        .setMessageHint("请输入备注名称")
                        .setListener(new InputConfirmAdapter(this))
                        .show();
                break;
            case 3:
                // The conversation id is "c2c_" plus the partner uid; for example, uid 42 gives
                // "c2c_42". The new state is the inverse of the current one.
                ChatMusicConfig.getInstance().pinConversation(String.format("c2c_%s", toUid), !isPinned, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        TopPingMsgEvent msgEvent = new TopPingMsgEvent();
                        msgEvent.setTouid(toUid);
                        // Other screens learn of the new pin state only through this event. On
                        // error nothing is posted, so the UI keeps the old state.
                        msgEvent.setTopPing(!isPinned);
                        EventBus.getDefault().post(msgEvent);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
                break;
            case 4:
                // Sends the follow request only. isFollowing changes when a FollowEvent arrives.
                CommonHttpUtil.setAttention(toUid, null);
                break;
            case 5:
                // blacklisted changes only when a BlackEvent arrives.
                CommonHttpUtil.setBlack(toUid);
                break;
            case 6:
                ReportActivity.forward(mContext, toUid);
                break;
        }
    }

    /**
     * Result of the checkIm pre-check for messages. Code 0 means the messages may be shown
     * as sent.
     */
    private void onSendResult(int code, String message, String[] info, List<ImMessageBean> messages) {
        if (code == 0) {
            insertPendingMessages(messages);
        } else if (code == 900) {
            // not enough balance: offer to recharge
            new ConfirmDialog(mContext)
                    .setMessage(message)
                    .setConfirm(R.string.im_recharge_now)
                    .setListener(DialogConfirmListener.INSTANCE)
                    .show();
        } else {
            ToastUtils.show(message);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void insertPendingMessages(List<ImMessageBean> messages) {
        if ((messages == null || messages.size() <= 0)) {
            ToastUtils.show(StringResources.getString(R.string.im_msg_send_failed));
        } else {
            // For a text message the input is cleared. If the text was one of the quick-label
            // phrases, that label is removed so it cannot be sent twice.
            for (ImMessageBean msg : messages) {
                if (msg.getType() == ImConstants.MSG_TYPE_TEXT) {
                    editText.setText("");
                    String text = ChatMusicConfig.getInstance().getMessageText(msg);
                    if (labelAdapter != null && labelAdapter.getData() != null && labelAdapter.getData().size() > 0) {
                        labelAdapter.removeItem(text);
                        labelAdapter.notifyDataSetChanged();
                    }
                }
                if (chatAdapter != null) {
                    // Each message is inserted with the partner's current count.
                    // onSelfItemInserted is called back once the message has been handled.
                    chatAdapter.insertSelfItem(msg, toUser.getNum(), this::onSelfItemInserted);
                }
            }

        }
    }

    /**
     * Only the first pending message decides which check is used. A non-empty text message is
     * checked together with its text, and any other kind is checked by uid alone.
     */
    private void sendPendingMessages() {
        if (!checkImLogin()) {
            return;
        }
        if (pendingMessages != null && pendingMessages.size() > 0) {
            // Each send's result inserts its own messages, even when a later send has replaced
            // pendingMessages before the reply comes.
            final List<ImMessageBean> messages = new ArrayList<>(pendingMessages);
            HttpCallback sendCallback = new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    onSendResult(code, msg, info, messages);
                }
            };
            if (ImConstants.MSG_TYPE_TEXT == pendingMessages.get(0).getType() && pendingMessages.get(0).getTimRawMessage() != null
                    && pendingMessages.get(0).getTimRawMessage().getTextElem() != null && !TextUtils.isEmpty(pendingMessages.get(0).getTimRawMessage().getTextElem().getText())) {
                LiveApi.checkIm(toUid, pendingMessages.get(0).getTimRawMessage().getTextElem().getText(), sendCallback);
            } else {
                LiveApi.checkIm(toUid, sendCallback);
            }
        } else {
            ToastUtils.show(R.string.im_msg_send_failed);
        }
    }

    private void showFacePanel() {
        // Idempotent: a second call while the panel is visible does nothing.
        if (isFacePanelShown()) {
            return;
        }
        if (faceView == null) {
            faceView = createFacePanel();
            faceContainer.addView(faceView);
        }
        faceContainer.setVisibility(View.VISIBLE);
        // Keeps the latest message in view after the panel takes screen height.
        scrollToBottom();
    }

    private void showMoreMenu() {
        // The pin state is fetched asynchronously; the menu opens in SelectHandler once it is
        // known.
        ChatMusicConfig.getInstance().isPinned(String.format("c2c_%s", toUid), new SelectHandler(this));
    }

    private void showSoftInput() {
        if (!((KeyBoardHeightChangeListener) mContext).isSoftInputShowed()) {
            if (inputMethodManager != null && editText != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                editText.requestFocus();
            }
        }
    }

    /**
     * Cancels the one-minute auto-stop; other queued callbacks, such as an unread lookup, stay.
     * Once the auto-stop has sent the recording, the finger's release finds no voiceFile and does
     * nothing.
     */
    private void stopRecordVoice() {
        if (handler != null) {
            handler.removeCallbacks(autoStopRunnable);
        }
        if (voiceRecordEdit == null || voiceFile == null) {
            return;
        }
        voiceRecordEdit.setBackground(recordDrawableNormal);
        voiceRecordEdit.setText(pressSayText);
        voiceDuration = voiceRecorder.stopRecord();
        // Recordings under 2000 ms (2 s) are discarded along with their file. For example, a 1500
        // ms hold is rejected.
        if (voiceDuration < 2000) {
            ToastUtils.show(StringResources.getString(R.string.im_record_audio_too_short));
            deleteVoiceFile();
        } else {
            // A voice message replaces anything still pending, so only this one recording is
            // checked and sent.
            pendingMessages.clear();
            pendingMessages.add(ChatMusicConfig.getInstance().createVoiceMessage(toUid, voiceFile, voiceDuration));
            if (pendingMessages != null && pendingMessages.size() > 0) {
                // the file now belongs to the message, so a later stop cannot delete it
                voiceFile = null;
                sendPendingMessages();
            } else {
                deleteVoiceFile();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_chat_room_2;
    }

    /**
     * Argument order is fixed: partner UserBean, follow state, blacklist state. A wrong type or
     * order throws ClassCastException.
     */
    @Override
    protected void parseArgs(Object... args) {
        toUser = (UserBean) args[0];
        toUid = toUser.getId();
        isFollowing = (Boolean) args[1];
        blacklisted = (Boolean) args[2];
    }

    @SingleClick
    public void back() {
        // A back press first closes the face panel or the keyboard, and closes the screen only
        // when neither was open.
        if (hideFacePanel() || hideKeyboard()) {
            return;
        }
        if (actionListener != null) {
            actionListener.onCloseClick();
        }
    }

    /**
     * The checkbox has already flipped. Checked switches the bar to the hold-to-talk button,
     * unchecked switches back to the text field.
     */
    public void clickVoiceRecord() {
        if (voiceCheckBox == null) {
            return;
        }
        if (voiceCheckBox.isChecked()) {
            hideKeyboard();
            hideFacePanel();
            if (editText.getVisibility() == View.VISIBLE) {
                editText.setVisibility(View.INVISIBLE);
            }
            if (voiceRecordEdit != null) {
                if (voiceRecordEdit.getVisibility() != View.VISIBLE) {
                    voiceRecordEdit.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (voiceRecordEdit != null) {
                if (voiceRecordEdit.getVisibility() == View.VISIBLE) {
                    voiceRecordEdit.setVisibility(View.INVISIBLE);
                }
            }
            if (editText.getVisibility() != View.VISIBLE) {
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
            }
        }
    }

    /**
     * Hides the banner, then looks for the next unread conversation. The lookup is skipped
     * entirely when getSax() returns 1.
     */
    public void getImMessageList() {
        unreadUserId = "";
        unreadUser = null;
        nextMessageLayout.setVisibility(View.GONE);
        if (UserManager.getInstance().getSax() == 1) {
            return;
        }
        V2TIMConversationListFilter conversationListFilter = new V2TIMConversationListFilter();
        conversationListFilter.setHasUnreadCount(true);
        // Only the first three conversations with unread messages are read, starting at offset 0.
        // Later ones are never offered.
        V2TIMManager.getConversationManager().getConversationListByFilter(conversationListFilter, 0, 3, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult conversationResult) {
                LogUtils.e("getConversationListByFilter--" + GsonHolder.getSingletonGson().toJson(conversationResult));
                List<V2TIMConversation> list = conversationResult.getConversationList();
                if (list != null && list.size() > 0) {
                    // pick the first one-to-one conversation with someone other than the admin or the current chat partner
                    for (V2TIMConversation conversation : list) {
                        if (conversation.getType() != V2TIMConversation.V2TIM_C2C) {
                            continue;
                        }
                        if (ImConstants.ADMIN_ID.equals(conversation.getUserID())
                                || toUid.equals(conversation.getUserID())) {
                            continue;
                        }
                        String uid = conversation.getUserID();
                        if (!TextUtils.isEmpty(uid)) {
                            // loadingImMessages is cleared in loadUnreadConversation's callbacks.
                            loadUnreadConversation(uid, conversation.getUnreadCount());
                            return;
                        }
                    }
                    // no usable conversation: a later message may look again
                    loadingImMessages = false;
                } else {
                    loadingImMessages = false;
                }
            }

            @Override
            public void onError(int code, String desc) {
                loadingImMessages = false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {

        // Fields are looked up here, so every other method assumes init() has already run.
        setTitleBar(findViewById(R.id.common_title));

        // Created before any send path can run, which keeps the clear() calls in the send methods
        // working.
        pendingMessages = new ArrayList<>();
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        faceContainer = (ViewGroup) findViewById(R.id.face_container);
        bgView = (ImageView) findViewById(R.id.bg_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.rl_status_refresh);
        messageRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        titleView = (DrawableTextView) findViewById(R.id.titleView);
        densityView = (TextView) findViewById(R.id.density);
        nextMessageLayout = (LinearLayout) findViewById(R.id.next_message);
        nextMessageLayout.setOnClickListener(this);
        nextMessageUnreadCount = (TextView) findViewById(R.id.next_message_unread_count);

        labelRecycler = (RecyclerView) findViewById(R.id.label);
        labelRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        RecyclerView.ItemAnimator itemAnimator = labelRecycler.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        labelRecycler.addItemDecoration(new SpaceItemDecoration(mContext, 0, 8, 8));
        labelAdapter = new LabelAdapter(mContext);
        labelAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @SingleClick
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                sendText(labelAdapter.getItem(position));
            }
        });
        labelRecycler.setAdapter(labelAdapter);

        editText = (NullMenuEditText) findViewById(R.id.edit);
        refreshLayout.setOnRefreshListener(this);
        findViewById(R.id.btn_img).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        // The hint shows the partner's sign-in text and is refreshed after each charged send.
        editText.setHint(toUser.getSigInText());
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.setOnClickListener(this);
        voiceRecordEdit = (TextView) findViewById(R.id.btn_voice_record_edit);
        if (voiceRecordEdit != null) {
            recordDrawableNormal = ContextCompat.getDrawable(mContext, R.drawable.bg_chat_voice_record_0);
            recordDrawablePressed = ContextCompat.getDrawable(mContext, R.drawable.bg_chat_voice_record_1);
            pressSayText = StringResources.getString(R.string.im_press_say);
            unpressStopText = StringResources.getString(R.string.im_unpress_stop);
            voiceRecordEdit.setOnTouchListener(this::onVoiceTouch);
        }
        followView = findViewById(R.id.btn_follow_group);
        findViewById(R.id.btn_close_follow).setOnClickListener(this);
        findViewById(R.id.btn_follow).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        faceCheckBox = (CheckBox) findViewById(R.id.btn_face);
        faceCheckBox.setOnClickListener(this);
        voiceCheckBox = (CheckBox) findViewById(R.id.btn_voice_record);
        if (voiceCheckBox != null) {
            voiceCheckBox.setOnClickListener(this);
        }
        messageRecycler.setOnTouchListener(this::onMessageListTouch);

        // The guard keeps a repeated init() from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created on the thread running init(); posted callbacks run on that thread.
        handler = new Handler();
        // Both the literal "admin" and ADMIN_ID are treated as the admin account. They get a help
        // entry instead of the input bar and the more menu.
        if ("admin".equals(toUid) || ImConstants.ADMIN_ID.equals(toUid)) {
            findViewById(R.id.btn_option_more).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_upload_type).setVisibility(View.GONE);
            findViewById(R.id.bottom).setVisibility(View.GONE);
            View helpView = findViewById(R.id.im_help);
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(this);
        } else {
            findViewById(R.id.btn_option_more).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_option_more).setOnClickListener(this);
        }

    }


    @SingleClick
    public void keyboardSendText() {
        sendText();
    }

    /**
     * filePath is not used. Only the admin chat gets its styling changed here.
     */
    public void loadBg(String filePath) {
        if ("admin".equals(toUid) || ImConstants.ADMIN_ID.equals(toUid)) {
            findViewById(R.id.common_title).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF));
            titleView.setTextColor(ContextCompat.getColor(mContext, R.color.color_131313));
            densityView.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.btn_back)).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.arrows_left_ics));
            findViewById(R.id.btn_option_more).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until both uid and user are set, through initParams or setBean.
     */
    public void loadData() {
        if (TextUtils.isEmpty(toUid) || toUser == null) {
            return;
        }
        titleView.setText(toUser.getUserNiceName());
        densityView.setText(toUser.getDensity());
        densityView.setVisibility(TextUtils.isEmpty(toUser.getDensity()) ? View.GONE : View.VISIBLE);

        if ("admin".equals(toUid) || ImConstants.ADMIN_ID.equals(toUid)) {
            titleView.setTextColor(ContextCompat.getColor(mContext, R.color.color_131313));
        } else {
            titleView.setTextColor(ContextCompat.getColor(mContext, toUser.isVip() ? R.color.red : R.color.color_131313));
        }
        titleView.setRightDrawable(toUser.isVip() ? ContextCompat.getDrawable(mContext, R.mipmap.o_vip_icon) : null);

        chatAdapter = new ChatMessageAdapter(mContext, toUid, toUser);
        messageRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        // Stacking from the end keeps a short history anchored to the bottom, as chats expect.
        layoutManager.setStackFromEnd(true);
        layoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, Integer.MIN_VALUE);
        messageRecycler.setLayoutManager(layoutManager);
        chatAdapter.setActionListener(this);
        messageRecycler.setAdapter(chatAdapter);
        labelAdapter.setData(toUser.getText());
        // Loads the latest page of messages. Pull-to-refresh is enabled only when a full page of
        // 20 came back, since a shorter page means no older history.
        ChatMusicConfig.getInstance().getChatMessageList(toUid, new CommonCallback<List<ImMessageBean>>() {
            @Override
            public void callback(List<ImMessageBean> list) {
                if (chatAdapter != null && list != null) {
                    chatAdapter.setList(list);
                    chatAdapter.scrollToBottom();
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnableRefresh(list != null && list.size() >= 20);
                }
                // The unread-banner lookup starts only after the history has loaded.
                getImMessageList();
            }
        });

        // A repeated loadData replaces the listener, and release() removes it. Recall is applied
        // only when the id belongs to this chat's list.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(revokeListener);
        revokeListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvMessageRevoked(String msgID) {

                if (chatAdapter == null || chatAdapter.getListMessage() == null) {
                    return;
                }

                List<ImMessageBean> ls = chatAdapter.getListMessage();
                for (ImMessageBean imMessageBean : ls) {
                    // getTimRawMessage() must not be null for any listed message, or this throws.
                    if (imMessageBean.getTimRawMessage().getMsgID().equals(msgID)) {
                        chatAdapter.MessageRecall(msgID);
                        break;
                    }
                }
            }

        };
        V2TIMManager.getMessageManager().addAdvancedMsgListener(revokeListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(BlackEvent event) {
        if (event.getToUid().equals(toUid)) {
            // An isBlack value of 1 means blocked; any other value means not blocked.
            blacklisted = event.getIsBlack() == 1;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_help) {
            AppRouter.forwardHelp();
        } else if (id == R.id.btn_back) {
            back();
        } else if (id == R.id.btn_send) {
            sendText();
        } else if (id == R.id.btn_face) {
            toggleFacePanel();
        } else if (id == R.id.edit) {
            onEditClick();
        } else if (id == R.id.btn_voice_record) {
            if (actionListener != null) {
                actionListener.onVoiceClick();
            }
        } else if (id == R.id.btn_img) {
            if (actionListener != null) {
                actionListener.onChooseImageClick();
            }
        } else if (id == R.id.btn_camera) {
            if (actionListener != null) {
                actionListener.onCameraClick();
            }
        } else if (id == R.id.btn_close_follow) {
            hideFollowView();
        } else if (id == R.id.btn_follow) {
            followUser();
        } else if (id == R.id.btn_option_more) {
            showMoreMenu();
        } else if (id == R.id.btn_gift) {
            sendGift();
        } else if (id == R.id.btn_video) {
            if (actionListener != null) {
                actionListener.onVideoChatClick();
            }
        } else if (id == R.id.btn_voice) {
            if (actionListener != null) {
                actionListener.onVoiceChatClick();
            }
        } else if (id == R.id.send) {
            sendText();
        } else if (id == R.id.next_message) {
            // The banner does nothing until a target has been loaded.
            if (unreadUser == null) {
                return;
            }
            // Saves this chat's last message and stops banner updates before moving to the other
            // chat. That chat's messages are marked read up front.
            refreshLastMessage();
            V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
            ChatMusicConfig.getInstance().markAllMessagesAsRead(unreadUser.getId(), true);
            ChatRoomActivity.forward(mContext, unreadUser, unreadUser.isFollowing(), unreadUser.isBlacking(), false);
        }
    }

    @Override
    public void onFaceClick(String faceName, int size) {
        if (editText != null) {
            editText.getText().insert(editText.getSelectionStart(), FaceUtils.getFaceImageSpan(faceName, size));
        }
    }

    @Override
    public void onFaceDeleteClick() {
        if (editText != null) {
            int end = editText.getSelectionStart();
            String content = editText.getText().toString();
            // At the start of the text there is nothing to delete.
            if (end > 0) {
                String s = content.substring(end - 1, end);
                // a face is written as "[name]": remove it as a whole
                if ("]".equals(s)) {
                    // lastIndexOf searches backward from the "]", so it finds the "[" that opens the
                    // face ending at the cursor, not one that starts at the cursor. With
                    // "hi[smile]" and the cursor at 9, start is 2 and all of "[smile]" is removed.
                    int start = content.lastIndexOf("[", end - 1);
                    if (start >= 0) {
                        editText.getText().delete(start, end);
                        return;
                    }
                }
                editText.getText().delete(end - 1, end);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent event) {
        if (event.getToUid().equals(toUid)) {
            // Attention values 1 and 3 both count as following.
            isFollowing = event.getIsAttention() == 1 || event.getIsAttention() == 3;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImIntimacyChangeEvent(ImIntimacyChangeEvent e) {
        if (toUid.equals(e.getUid())) {
            toUser.setDensity(e.getIntimacy());
            densityView.setVisibility(TextUtils.isEmpty(toUser.getDensity()) ? View.GONE : View.VISIBLE);
            densityView.setText(toUser.getDensity());
        }
    }

    /**
     * Every incoming message is posted here. Messages from others may start an unread lookup; only
     * this partner's messages go into the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageBean(ImMessageBean bean) {
        boolean isAdmin = "admin".equals(bean.getUid()) || ImConstants.ADMIN_ID.equals(bean.getUid());
        if (!isAdmin && !bean.getUid().equals(toUid)) {
            // a message from someone else: look for an unread conversation to offer
            if (TextUtils.isEmpty(unreadUserId) && !loadingImMessages) {
                loadingImMessages = true;
                // handler is null after release(); this line assumes the view is still alive.
                handler.postDelayed(this::getImMessageList, 500);
            }
        }
        if (!bean.getUid().equals(toUid)) {
            return;
        }
        if (chatAdapter != null) {
            chatAdapter.insertItem(bean);
            // The chat is open, so the partner's messages are marked read as they arrive.
            ChatMusicConfig.getInstance().markAllMessagesAsRead(toUid, false);
        }
        if (mContext instanceof ChatRoomActivity) {
            if (bean.getGiftBean() != null) {
                ((ChatRoomActivity) mContext).showGift(bean.getGiftBean());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImRemoveAllMsgEvent(ImRemoveAllMsgEvent event) {
        if (event.getToUid().equals(toUid)) {
            if (chatAdapter != null) {
                chatAdapter.clear();
            }
        }
    }

    @Override
    public void onImageClick(MyImageView imageView, int position, int adapterPosition) {
        if (chatAdapter == null || imageView == null) {
            return;
        }
        // The keyboard is closed before the preview popup covers the screen.
        hideKeyboard();
        File file = imageView.getFile();
        ImMessageBean imMessageBean = imageView.getImMessageBean();
        // Images without a local file or a message bean cannot be previewed.
        if (file == null || imMessageBean == null) {
            return;
        }
        imagePreviewPopup = new ChatImagePreviewPopup(mContext, parentView);
        imagePreviewPopup.show(
                chatAdapter.getChatImageBean(imMessageBean),
                file,
                position,
                adapterPosition,
                imageView.getWidth(),
                imageView.getHeight(),
                imageView.getDrawable()
        );
    }

    @Override
    public void onAvatarClick() {
        // No profile page is opened for the admin account or for the user's own uid.
        if ("admin".equals(toUid) || ImConstants.ADMIN_ID.equals(toUid) || toUid.equals(UserManager.getInstance().getUid())) {
            return;
        }
        AppRouter.forwardUserHome(toUid);
    }

    @Override
    public void onPause() {
        if (voicePlayer != null) {
            voicePlayer.pausePlay();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (chatAdapter != null) {
            // Loads the page older than the current top message. The list is prepended, and
            // refresh stays enabled only while full pages of 20 keep coming.
            ChatMusicConfig.getInstance().getChatMessageList(toUid, chatAdapter.getTopMessage(), new CommonCallback<List<ImMessageBean>>() {
                @Override
                public void callback(List<ImMessageBean> list) {
                    // Finished before the null checks, so the spinner stops even after release()
                    // or an empty result.
                    ChatRoomView.this.refreshLayout.finishRefresh();
                    if (chatAdapter != null && list != null) {
                        chatAdapter.addList(list);
                    }
                    ChatRoomView.this.refreshLayout.setEnableRefresh(list != null && list.size() >= 20);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarksMsgEvent(RemarksMsgEvent event) {
        if (event != null && event.getTouid().equals(toUid)) {
            toUser.setRemarks(event.getRemarks());
            titleView.setText(toUser.getUserNiceName());
            chatAdapter.getToUserBean().setRemarks(event.getRemarks());
            // Item 0 is refreshed to show the new remark.
            chatAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onResume() {
        if (voicePlayer != null) {
            voicePlayer.resumePlay();
        }
    }

    @Override
    public void onVoiceStartPlay(File file) {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(mContext);
            voicePlayer.setActionListener(() -> stopVoiceAnim());
        }
        voicePlayer.startPlay(file.getAbsolutePath());
    }

    @Override
    public void onVoiceStopPlay() {
        if (voicePlayer != null) {
            voicePlayer.stopPlay();
        }
    }

    public void refreshLastMessage() {
        if (chatAdapter != null) {
            ImMessageBean lastMessage = chatAdapter.getLastMessage();
            if (lastMessage != null) {
                ChatMusicConfig.getInstance().refreshLastMessage(toUid, lastMessage);
            }
        }
    }

    /**
     * Cancels the send checks still in flight and the queued callbacks, then frees the recorder,
     * the player and the adapter. Later callbacks see null fields and skip their work.
     */
    @Override
    public void release() {
        LiveApi.cancel("checkIm");
        LiveApi.cancel("chargeSendIm");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        voiceRecorder = null;
        if (voicePlayer != null) {
            voicePlayer.destroy();
        }
        voicePlayer = null;
        if (chatAdapter != null) {
            chatAdapter.release();
            chatAdapter = null;
        }
        ChatMusicConfig.getInstance().refreshAllUnReadMsgCount();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(revokeListener);
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
        // Unregistered here so that a released view no longer receives bus events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        actionListener = null;
        if (imagePreviewPopup != null) {
            imagePreviewPopup.dismiss();
        }
        imagePreviewPopup = null;
    }

    public void scrollToBottom() {
        if (chatAdapter != null) {
            chatAdapter.scrollToBottom();
        }
    }


    public void sendImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ImMessageBean imageItem = ChatMusicConfig.getInstance().createImageMessage(toUid, imagePath);
        if (imageItem == null) {
            ToastUtils.show(R.string.im_msg_send_failed);
            return;
        }
        // Every send replaces the pending list; sendPendingMessages hands its result a copy.
        pendingMessages.clear();
        pendingMessages.add(imageItem);
        sendPendingMessages();
    }

    public void sendLocation(double latitude, double longitude, int coordinateType, String locationName) {
        ImMessageBean mapItem = ChatMusicConfig.getInstance().createLocationMessage(toUid, latitude, longitude, coordinateType, locationName);
        if (mapItem == null) {
            ToastUtils.show(R.string.im_msg_send_failed);
            return;
        }
        pendingMessages.clear();
        pendingMessages.add(mapItem);
        sendPendingMessages();
    }

    public void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(R.string.content_empty);
            return;
        }
        ImMessageBean item = ChatMusicConfig.getInstance().createTextMessage(toUid, text);
        if (item == null) {
            ToastUtils.show(R.string.im_msg_send_failed);
            return;
        }
        pendingMessages.clear();
        pendingMessages.add(item);
        sendPendingMessages();
    }

    public void setActionListener(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Sets the partner without touching views. loadData must be called after it to show them.
     */
    public void setBean(UserBean userBean, String toUid, boolean isFollowing, boolean isBlack) {
        toUser = userBean;
        this.toUid = toUid;
        this.isFollowing = isFollowing;
        this.blacklisted = isBlack;
    }

    public void setToUserBean(UserBean toUser) {
        if (toUser != null) {
            this.toUser = toUser;
            // Follow state is taken from the new bean, so it overrides any earlier FollowEvent.
            isFollowing = this.toUser.isGuanzhu();
            editText.setHint(this.toUser.getSigInText());
        }
    }

    public void startRecordVoice() {
        if (voiceRecordEdit == null) {
            return;
        }

        voiceRecordEdit.setBackground(recordDrawablePressed);
        voiceRecordEdit.setText(unpressStopText);
        if (voiceRecorder == null) {
            voiceRecorder = new AudioRecorder();
        }
        // The directory is created on demand. The file is named by the current time, so recordings
        // do not overwrite one another.
        File voiceDir = new File(UserManager.VOICE_DIR);
        if (!voiceDir.exists()) {
            voiceDir.mkdirs();
        }
        // Overwrites voiceFile; any unsent earlier file is left on disk.
        voiceFile = new File(voiceDir, TimeFormatUtils.getCurTimeString() + ".m4a");
        voiceRecorder.startRecord(voiceFile.getAbsolutePath());
        if (handler != null) {
            // recording stops by itself after one minute
            autoStopRunnable = new Runnable() {
                @Override
                public void run() {
                    stopRecordVoice();
                }
            };
            handler.postDelayed(autoStopRunnable, 60000);
        }
    }

    /**
     * Paths whose message cannot be created are skipped. If all fail, the empty list leads
     * sendPendingMessages to show the failure toast.
     */
    public void sendImage(List<String> filePathList) {
        if (filePathList.size() < 1) {
            return;
        }
        pendingMessages.clear();
        for (String path : filePathList) {
            ImMessageBean item = ChatMusicConfig.getInstance().createImageMessage(toUid, path);
            if (item == null) {
                continue;
            }
            pendingMessages.add(item);
        }
        sendPendingMessages();

    }

    @SingleClick
    private void sendText() {
        // Surrounding whitespace is trimmed, so blank input counts as empty and is rejected.
        String text = editText.getText().toString().trim();
        sendText(text);
    }
}
