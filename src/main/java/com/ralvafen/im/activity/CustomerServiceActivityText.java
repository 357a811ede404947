/*
 * A one-to-one chat screen for the peer whose id arrives in the "id" extra. It runs in one of two
 * modes chosen by the "isKeFu" extra. Customer-service mode shows only the message list and the
 * help view. Chat mode also wires up text, quick faces, a face panel, hold-to-talk voice, gallery
 * and camera, and adds a profile card footer. Every outgoing message is built through
 * ChatMusicConfig into pendingMessages, and sendPendingMessages hands a copy of that list to a
 * LiveApi check whose RechargeCheckCallback inserts the messages only on code 0. Incoming messages
 * arrive through EventBus, and history pages load through onRefresh into a reversed list whose
 * item 0 is the newest message.
 */
package com.ralvafen.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.activity.ImagePreviewActivity;
import com.ralvafen.common.bean.PhotoBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.OneHttpUtil;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.common.interfaces.KeyBoardHeightChangeListener;
import com.ralvafen.common.interfaces.OnFaceClickListener;
import com.ralvafen.common.views.WrapRecyclerView;
import com.ralvafen.im.R;
import com.ralvafen.im.bean.ImMessageBean;

import app.adapter.FaceAdapter;
import app.adapter.MessageAdapter;
import app.adapter.PhotoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.AppRouter;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;
import app.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.ImConstants;
import app.config.UserManager;

import app.base.BaseViewHolder;
import app.common.FacePagerAdapter;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

import app.picture.GlideEngineFactory;
import app.im.ChatMusicConfig;
import app.util.AudioRecorder;
import app.media.FaceUtils;
import app.relation.FollowEvent;
import app.relation.BlackEvent;
import app.event.ImRemoveAllMsgEvent;
import utils.KeyboardHeightUtil;
import live.api.LiveApi;

//客服

public class CustomerServiceActivityText extends AbsActivity implements OnRefreshListener, OnFaceClickListener, KeyBoardHeightChangeListener {

    /**
     * Pull-to-refresh loads older history; onRefresh re-enables it only while the last page had at
     * least 20 messages.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Laid out reversed, so adapter item 0 sits at the bottom and higher indexes are older
     * messages further up.
     */
    private WrapRecyclerView messageList;
    private MessageAdapter messageAdapter;

    /**
     * Holds faceView, which showFacePanel inflates once and then only shows or hides.
     */
    private ViewGroup faceContainer;
    private View faceView;
    private EditText editText;
    private TextView voiceButton;
    private RecyclerView faceList;
    private FaceAdapter faceAdapter;
    /**
     * Checked means voice mode: the record button replaces the edit field; clickVoiceRecord and
     * showTextInput keep the two in step.
     */
    private CheckBox voiceCheckBox;
    private CheckBox faceCheckBox;

    /**
     * Reused buffer for each send: every sender clears it and refills it, and sendPendingMessages
     * passes the check a copy, so a later clear does not change messages already being checked.
     */
    private List<ImMessageBean> pendingMessages = new ArrayList<>();
    private AudioRecorder voiceRecorder;
    /**
     * File of the recording in progress; null when no recording is pending, which is how
     * stopRecordVoice detects a second stop.
     */
    private File voiceFile;
    private long voiceDuration;

    private InputMethodManager inputMethodManager;
    private String userId;
    private View headerView;
    private PhotoAdapter photoAdapter;
    /**
     * Read from the "isKeFu" extra; true selects customer-service mode in init.
     */
    private boolean kefuMode;
    private ImageView cover;
    private DrawableTextView nameView;
    private TextView informationView;
    private TextView signatureView;
    private RecyclerView bgRecycler;
    private TextView bgText;
    private ShapeLinearLayout helpLayout;
    /**
     * Created only in setupChatMode; while null, isSoftInputShowed reports false.
     */
    private KeyboardHeightUtil keyboardHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }


    /**
     * Setup order matters: the message list and adapter are built before either mode runs, because
     * both modes call onRefresh, which reads messageAdapter.
     */
    @Override
    protected void init() {
        //对方ID
        userId = getIntent().getStringExtra("id");
        kefuMode = getIntent().getBooleanExtra("isKeFu", false);



        // Without a peer id nothing can be loaded or sent, so the screen closes before touching
        // any view.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.show("数据错误");
            finish();
            return;
        }

        refreshLayout = findViewById(R.id.rl_status_refresh);
        refreshLayout.setOnRefreshListener(this);

        messageList = findViewById(R.id.message);
        helpLayout = findViewById(R.id.im_help);

        // With stackFromEnd and reverse layout together, item 0 is drawn at the bottom and
        // messages added after it appear above it, as a chat expects.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        messageList.setLayoutManager(linearLayoutManager);

        messageAdapter = new MessageAdapter(this);
        messageList.setAdapter(messageAdapter);

        // Customer-service mode shows the help view and hides the input bar, the more button and
        // the blurred background; chat mode does the opposite.
        findViewById(R.id.im_help).setVisibility(kefuMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottom).setVisibility(kefuMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_option_more).setVisibility(kefuMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.bg_view).setVisibility(kefuMode ? View.GONE : View.VISIBLE);


        // Both clicks are routed to onClick, which dispatches on the view id.
        findViewById(R.id.im_help).setOnClickListener(this);
        findViewById(R.id.btn_option_more).setOnClickListener(this);

        if (kefuMode) {
            setupServiceMode();
        } else {
            initViews();
        }


    }


    /**
     * Loads the peer profile for the footer card; the callback acts only on code 0 with a
     * non-empty info array, parsing info[0] into a UserBean.
     */
    private void loadUserInfo() {
        OneHttpUtil.getUserInfos(userId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    UserBean userBean = JSON.toJavaObject(JSON.parseObject(info[0]), UserBean.class);
                    bindUserInfo(userBean);
                }
            }
        });

    }

    /**
     * Customer-service mode: the messages only. Arriving messages are followed and the latest
     * page is loaded.
     */
    private void setupServiceMode() {
        // The guard keeps a second registration from throwing if setup runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With an empty adapter the anchor is null, so this loads the latest page.
        onRefresh(refreshLayout);
    }

    /**
     * Chat mode: the input bar follows the keyboard, arriving messages are followed and the
     * latest page is loaded.
     */
    private void setupChatMode() {
        // The input manager is set only in chat mode, so hideKeyboard and showKeyboard do nothing
        // in customer-service mode.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Watches the content view so the screen, as the listener, can tell whether the soft
        // keyboard is showing.
        keyboardHelper = new KeyboardHeightUtil(mContext, findViewById(android.R.id.content), this);
        keyboardHelper.start();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onRefresh(refreshLayout);
    }

    @Override
    public boolean isSoftInputShowed() {
        return keyboardHelper != null && keyboardHelper.isSoftInputShowed();
    }

    @Override
    public void onKeyBoardHeightChanged(int keyboardHeight, int bottomMargin) {
    }

    /**
     * Returns true only if the panel was showing and has now been hidden; onBackPressed uses this
     * to consume a back press.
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
     * Returns true only when the keyboard was showing and a hide was requested; without an input
     * manager or edit field it returns false, letting back fall through.
     */
    private boolean hideKeyboard() {
        // The screen itself is the KeyBoardHeightChangeListener.
        if (((KeyBoardHeightChangeListener) mContext).isSoftInputShowed()) {
            if (inputMethodManager != null && editText != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only in voice mode: it unchecks voice, brings back the edit field with focus and hides
     * the record button, so the face panel opens over text input.
     */
    private void showTextInput() {
        if (voiceCheckBox != null && voiceCheckBox.isChecked()) {
            voiceCheckBox.setChecked(false);
            if (editText.getVisibility() != View.VISIBLE) {
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
            }
            if (voiceButton.getVisibility() == View.VISIBLE) {
                voiceButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the face panel: a ViewPager of face pages with one radio indicator per page. The send
     * button inside it is routed to onClick.
     */
    private View createFacePanel() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View faceView = inflater.inflate(R.layout.view_chat_face, faceContainer, false);
        faceView.findViewById(R.id.btn_send).setOnClickListener(this);
        final RadioGroup radioGroup = (RadioGroup) faceView.findViewById(R.id.radio_group);
        final ViewPager viewPager = (ViewPager) faceView.findViewById(R.id.viewPager);
        // An offscreen limit of 10 keeps up to ten pages on each side alive instead of rebuilding
        // them while swiping.
        viewPager.setOffscreenPageLimit(10);
        FacePagerAdapter facePagerAdapter = new FacePagerAdapter(mContext, this);
        viewPager.setAdapter(facePagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indicators are added in page order, so child index equals page index; selecting
                // page 3 checks the fourth indicator.
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int count = facePagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.view_chat_indicator, radioGroup, false);
            // Gives every indicator its own id, page i getting 10000 + i, so page 2 gets 10002.
            radioButton.setId(i + 10000);
            // Checks the first indicator to match the pager's starting page 0.
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton);
        }
        return faceView;
    }

    /**
     * Fills the footer card from the profile. It returns at once when no footer exists, which is
     * the case in customer-service mode, since only initViews creates it.
     */
    private void bindUserInfo(UserBean bean) {
        if (headerView == null) {
            return;
        }
        ImgLoader.displayBlur(mContext, bean.getAvatar(), findViewById(R.id.bg_view), 400);

        // The footer stays hidden until this delayed call makes it visible, 200 ms after binding.
        headerView.postDelayed(this::showHeader, 200);

        headerView.findViewById(R.id.more).setOnClickListener(v -> gotoUserHome(bean, v));

        ImgLoader.display(mContext, bean.getAvatar(), cover);
        nameView.setText(bean.getUserNiceName());
        informationView.setText(bean.getInformation());
        signatureView.setText(bean.getSignature());
        nameView.setRightDrawable(bean.getAuthDr());

        // Sets up the horizontal photo strip; a photo tap goes to onPhotoClick.
        bgRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, 0, 8, 8);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        bgRecycler.addItemDecoration(decoration);
        photoAdapter = new PhotoAdapter(mContext);
        photoAdapter.setOnItemClickListener(this::onPhotoClick);
        bgRecycler.setAdapter(photoAdapter);
        photoAdapter.setData(bean.getPhoto());
        // Strip and label follow the same test: visible only when the photo list is non-null and
        // non-empty, otherwise gone.
        bgRecycler.setVisibility(bean.getPhoto() != null && bean.getPhoto().size() > 0 ? View.VISIBLE : View.GONE);
        bgText.setVisibility(bean.getPhoto() == null || bean.getPhoto().size() <= 0 ? View.GONE : View.VISIBLE);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setupChatMode();
        faceContainer = (ViewGroup) findViewById(R.id.face_container);
        editText = (EditText) findViewById(R.id.edit);
        voiceButton = (TextView) findViewById(R.id.btn_voice_record_edit);

        faceCheckBox = (CheckBox) findViewById(R.id.btn_face);
        faceCheckBox.setOnClickListener(this);
        voiceCheckBox = (CheckBox) findViewById(R.id.btn_voice_record);
        voiceCheckBox.setOnClickListener(this);
        faceList = (RecyclerView) findViewById(R.id.label);
        faceList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Turns off change animations on the quick-face list when the animator supports it.
        RecyclerView.ItemAnimator itemAnimator = faceList.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(mContext, 0, 8, 8);
        faceList.addItemDecoration(itemDecoration);
        faceAdapter = new FaceAdapter(mContext);
        faceAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // A quick-face tap sends the item's string at once as a text message, without
                // going through the edit field.
                String face = faceAdapter.getItem(position);
                sendText(face);
            }
        });
        faceList.setAdapter(faceAdapter);

        findViewById(R.id.btn_img).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);

        findViewById(R.id.btn_gift).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        // Hold-to-talk: onVoiceTouch starts and stops recording from the raw touch stream.
        voiceButton.setOnTouchListener(this::onVoiceTouch);

        // The footer is created once, on the first setup.
        if (headerView == null) {
            // The profile card is attached as a list footer and stays hidden until bindUserInfo
            // runs.
            headerView = messageList.addFooterView(R.layout.icon_card_im);
            headerView.setVisibility(View.GONE);
            bgRecycler = headerView.findViewById(R.id.bg_recycler);
            bgText = headerView.findViewById(R.id.bg_text);
            cover = headerView.findViewById(R.id.cover);
            nameView = headerView.findViewById(R.id.name);
            informationView = headerView.findViewById(R.id.label);
            signatureView = headerView.findViewById(R.id.signature);
        }

        // Loaded last, because bindUserInfo needs the footer views found just above.
        loadUserInfo();

    }



    /**
     * 检查IM连接
     *
     * @return 是否成功
     */
    private boolean checkImLogin() {

        // When IM is not logged in, this starts a login and returns false, so the caller stops the
        // current send.
        if (!UserManager.getInstance().isLoginIM()) {
            ChatMusicConfig.getInstance().loginImClient(UserManager.getInstance().getUid());
            return false;
        }

        return true;

    }


    /**
     * Counts the panel as shown whenever it exists and is not GONE, so INVISIBLE also counts as
     * shown.
     */
    private boolean isFacePanelShown() {
        return faceContainer != null && faceContainer.getVisibility() != View.GONE;
    }


    /**
     * Scheduled by toggleFacePanel 200 ms after the keyboard hide is requested.
     */
    private void showFacePanelDelayed() {
        showFacePanel();
    }

    private void showHeader() {
        headerView.setVisibility(View.VISIBLE);
    }


    /**
     * Opens the profile screen for the bean's id.
     */
    private static void gotoUserHome(UserBean bean, View v) {

        AppRouter.forwardUserHome(bean.getId());
    }

    /**
     * Builds the preview list from thumbnails in adapter order, so the tapped position points to
     * the same photo in the preview.
     */
    private void onPhotoClick(RecyclerView recyclerView, View itemView, int position) {
        List<PhotoBean> data = photoAdapter.getData();
        List<String> images = new ArrayList<>();
        for (PhotoBean photoBean : data) {
            images.add(photoBean.getThumb());
        }
        ImagePreviewActivity.start(mContext, images, position);
    }

    /**
     * Returning true consumes ACTION_DOWN, which keeps later events of the gesture, including UP
     * and CANCEL, coming to this listener.
     */
    private boolean onVoiceTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startRecordVoice();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            // ACTION_UP has no break and falls through, so releasing and cancelling both stop the
            // recording.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                stopRecordVoice();
                break;
        }
        return true;
    }

    /**
     * Fires 60 seconds after recording starts unless stopRecordVoice removes it first.
     */
    private void autoStopVoiceRecord() {
        stopRecordVoice();
    }


    /**
     * Called by RechargeCheckCallback after a code 0 check. A null or empty list shows the
     * send-failed toast; otherwise each message is inserted as the user's own item, and the edit
     * field is cleared once for every text message.
     */
    final void insertPendingMessages(List<ImMessageBean> messages) {
        if (messages == null || messages.size() <= 0) {
            ToastUtils.show(StringResources.getString(R.string.im_msg_send_failed));
        } else {
            for (ImMessageBean pendingMessage : messages) {
                if (pendingMessage.getType() == ImConstants.MSG_TYPE_TEXT) {
                    editText.setText("");
                }
                if (messageAdapter != null) {
                    messageAdapter.insertSelfItem(pendingMessage);
                }

            }

        }
    }

    /**
     * Gatekeeper for all sends: it checks the IM login, then sends a copy of pendingMessages to
     * the server check, whose callback decides whether the messages are shown.
     */
    private void sendPendingMessages() {
        if (!checkImLogin()) return;
        if (pendingMessages != null) {
            //检查充值
            LiveApi.checkIm(userId, new RechargeCheckCallback(this, new ArrayList<>(pendingMessages)));


        } else {
            ToastUtils.show(R.string.im_msg_send_failed);
        }

    }


    /**
     * Trims first, so input of only spaces becomes empty and sendText shows the content-empty
     * toast.
     */
    private void sendEditText() {
        sendText(editText.getText().toString().trim());
    }


    /**
     * Inflates the panel on first use and keeps it for later opens; an already shown panel is left
     * alone.
     */
    private void showFacePanel() {
        if (isFacePanelShown()) {
            return;
        }
        if (faceView == null) {
            faceView = createFacePanel();
            faceContainer.addView(faceView);
        }
        faceContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Forces the keyboard open and focuses the edit field, but only if it is not already showing
     * and both the input manager and the field exist.
     */
    private void showKeyboard() {
        if (!((KeyBoardHeightChangeListener) mContext).isSoftInputShowed()) {
            if (inputMethodManager != null && editText != null) {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                editText.requestFocus();
            }
        }
    }


    /**
     * Starts a recording: it reuses one AudioRecorder, creates the voice directory if needed,
     * names the file from the current time with an .m4a suffix, and schedules the auto stop.
     */
    public void startRecordVoice() {
        voiceButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_chat_voice_record_1));
        voiceButton.setText(StringResources.getString(R.string.im_unpress_stop));
        if (voiceRecorder == null) {
            voiceRecorder = new AudioRecorder();
        }
        File dir = new File(UserManager.VOICE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        voiceFile = new File(dir, TimeFormatUtils.getCurTimeString() + ".m4a");
        voiceRecorder.startRecord(voiceFile.getAbsolutePath());
        // 60000 ms caps a recording at 60 seconds.
        postDelayed(this::autoStopVoiceRecord, 60000);
    }

    /**
     * Ends a recording. A duration under 2000 ms is rejected and its file deleted, so 1500 ms
     * gives the too-short toast, while 5000 ms becomes a voice message of that length and goes
     * through the send path.
     */
    private void stopRecordVoice() {
        // Pending callbacks are removed first so the 60 second auto stop cannot fire a second
        // stop; a release after that auto stop finds no recording left.
        removeCallbacks();
        // Returns when there is nothing to stop, such as a release after the auto stop has already
        // cleared voiceFile.
        if (voiceButton == null || voiceFile == null) return;
        voiceButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_chat_voice_record_0));
        voiceButton.setText(StringResources.getString(R.string.im_press_say));
        voiceDuration = voiceRecorder.stopRecord();
        if (voiceDuration < 2000) {
            ToastUtils.show(StringResources.getString(R.string.im_record_audio_too_short));
            clearVoiceFile();
        } else {
            pendingMessages.clear();
            pendingMessages.add(ChatMusicConfig.getInstance().createVoiceMessage(userId, voiceFile, voiceDuration));
            if (pendingMessages != null && pendingMessages.size() > 0) {
                sendPendingMessages();
                // The message now holds the file.
                voiceFile = null;
            } else {
                clearVoiceFile();
            }
        }
    }


    /**
     * 开启聊天
     */
    public static void forward(Context context) {
        // Opens the customer-service conversation with the default id in customer-service mode.
        forward(context, ImConstants.DEFAULT_ID, true);
    }

    /**
     * Tapping the edit field closes the face panel.
     */
    private void onEditClick() {
        hideFacePanel();
    }


    /**
     * Deletes the current recording file if present and resets the state, so the next stop finds
     * nothing to send.
     */
    private void clearVoiceFile() {
        if (voiceFile != null && voiceFile.exists()) {
            voiceFile.delete();
        }
        voiceFile = null;
        voiceDuration = 0;
    }

    /**
     * Checked: hide the keyboard, leave voice mode, then show the panel 200 ms later. Unchecked:
     * hide the panel and bring the keyboard back.
     */
    private void toggleFacePanel() {
        if (faceCheckBox.isChecked()) {
            hideKeyboard();
            showTextInput();
            postDelayed(this::showFacePanelDelayed, 200);
        } else {
            hideFacePanel();
            showKeyboard();
        }
    }

    /**
     * Opens the image picker in multiple-selection mode with at most 7 images;
     * PictureResultListener sends the picks.
     */
    private void openGallery() {


        PictureSelector.create(mContext)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngineFactory.createGlideEngine())
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(7)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .forResult(new PictureResultListener());
    }


    /**
     * Takes a photo; the result goes through the same PictureResultListener as gallery picks.
     */
    public void openCamera() {


        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new PictureResultListener());
    }

    /**
     * Switches between voice and text input. The edit field is made INVISIBLE rather than GONE, so
     * the bar keeps its layout.
     */
    public void clickVoiceRecord() {
        if (voiceCheckBox.isChecked()) {
            hideKeyboard();
            hideFacePanel();
            if (editText.getVisibility() == View.VISIBLE) {
                editText.setVisibility(View.INVISIBLE);
            }
            if (voiceButton != null && voiceButton.getVisibility() != View.VISIBLE) {
                voiceButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (voiceButton != null && voiceButton.getVisibility() == View.VISIBLE) {
                voiceButton.setVisibility(View.INVISIBLE);
            }
            if (editText.getVisibility() != View.VISIBLE) {
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
            }
        }
    }

    /**
     * 开启聊天
     */
    public static void forward(Context context, String uid) {
        // Opens a normal chat with the given user, in chat mode.
        forward(context, uid, false);
    }

    public static void forward(Context context, String uid, boolean isKeFu) {
        // Passes id and isKeFu, the extras this screen reads.
        Intent intent = new Intent(context, CustomerServiceActivityText.class);
        intent.putExtra("id", uid);
        intent.putExtra("isKeFu", isKeFu);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 300 carries a location; it is sent only when it has a position other than
        // (0, 0), a positive scale and an address.
        if (requestCode == 300) {
            // A null result intent is ignored without any toast.
            if (data != null) {
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);
                int scale = data.getIntExtra("scale", 0);
                String address = data.getStringExtra("address");
                // For example, lat 0, lng 12.5, scale 15 and a non-empty address is sent, while
                // lat 0 with lng 0 shows the location-failed toast.
                if ((lat != 0 || lng != 0) && scale > 0 && !TextUtils.isEmpty(address)) {
                    sendLocation(lat, lng, scale, address);
                } else {
                    ToastUtils.show(StringResources.getString(R.string.im_get_location_failed));
                }
            }
        }
    }

    /**
     * Back closes the face panel first, then the keyboard, and only when neither was open does it
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (!hideFacePanel()) {
            if (!hideKeyboard()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * 拉黑事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(BlackEvent e) {
        if (e.getToUid().equals(userId)) {
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_send) {
            sendEditText();
        } else if (id == R.id.btn_face) {
            toggleFacePanel();
        } else if (id == R.id.edit) {
            onEditClick();
        } else if (id == R.id.btn_voice_record) {
            // Voice mode needs audio and storage permissions; clickVoiceRecord runs only once they
            // are granted.
            new PermissionRequester().getPermissions(this, PermissionRequester.AUDIO_STORAGE_PERMISSIONS, new TaskCallback() {
                @Override
                public void succeed() {
                    clickVoiceRecord();
                }
            });
        } else if (id == R.id.btn_img) {
            new PermissionRequester().getPermissions(this, PermissionRequester.CAMERA_STORAGE_PERMISSIONS, new TaskCallback() {
                @Override
                public void succeed() {
                    openGallery();
                }
            });
        } else if (id == R.id.btn_camera) {
            new PermissionRequester().getPermissions(this, PermissionRequester.CAMERA_STORAGE_PERMISSIONS, new TaskCallback() {
                @Override
                public void succeed() {
                    openCamera();
                }
            });
        } else if (id == R.id.btn_video) {
        } else if (id == R.id.btn_option_more) {
        } else if (id == R.id.btn_gift) {

        } else if (id == R.id.send) {
            sendEditText();
        } else if (id == R.id.btn_voice) {

        }
    }

    @Override
    protected void onDestroy() {
        LiveApi.cancel("checkIm");
        LiveApi.cancel("chargeSendIm");
        messageAdapter = null;
        removeCallbacks();
        if (voiceRecorder != null) {
            voiceRecorder.release();
        }
        voiceRecorder = null;
        if (messageAdapter != null) {
            messageAdapter.clearData();
        }
        ChatMusicConfig.getInstance().refreshAllUnReadMsgCount();
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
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
            int start = editText.getSelectionStart();
            String content = editText.getText().toString();
            if (start > 0) {
                int startIndex = start - 1;
                String str = content.substring(startIndex, start);
                if ("]".equals(str)) {
                    int lastIndex = content.lastIndexOf("[", startIndex);
                    if (lastIndex >= 0) {
                        editText.getText().delete(lastIndex, start);
                    } else {
                        editText.getText().delete(startIndex, start);
                    }
                } else {
                    editText.getText().delete(startIndex, start);
                }
            }
        }
    }

    /**
     * 关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent e) {
        if (e.getToUid().equals(userId)) {
        }
    }

    /**
     * 接收到IM消息
     *
     * @param messageBean 消息实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageBean(ImMessageBean messageBean) {
        // Messages from any other conversation are ignored.
        if (!messageBean.getUid().equals(userId)) return;
        if (messageAdapter != null) {
            messageAdapter.insertItem(messageBean);
            // Marks this conversation read as each message is inserted while the screen is open.
            ChatMusicConfig.getInstance().markAllMessagesAsRead(userId, false);
        }

        // Shows the gift animation only when the hosting context is a ChatRoomActivity and the
        // message carries a gift.
        if (mContext instanceof ChatRoomActivity) {
            if (messageBean.getGiftBean() != null) {
                ((ChatRoomActivity) mContext).showGift(messageBean.getGiftBean());
            }

        }

    }

    /**
     * 后台删除所有聊天消息通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImRemoveAllMsgEvent(ImRemoveAllMsgEvent e) {
        // Clears the list only when the removal is for this peer.
        if (e.getToUid().equals(userId)) {
            if (messageAdapter != null) {
                messageAdapter.clearData();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        V2TIMMessage timMessage = null;
        if (messageAdapter != null && messageAdapter.getItemCount() > 0) {
            // The last item is the oldest message shown; the history before it is loaded.
            ImMessageBean imMessageBean = messageAdapter.getItem(messageAdapter.getItemCount() - 1);
            timMessage = imMessageBean.getTimRawMessage();

        }
        ChatMusicConfig.getInstance().getChatMessageList(userId, timMessage, new CommonCallback<List<ImMessageBean>>() {
            @Override
            public void callback(List<ImMessageBean> list) {
                refreshLayout.finishRefresh();
                if (messageAdapter != null && list != null) {
                    messageAdapter.addData(list);
                }
                // A full page means more may exist: 20 messages keep pull-to-refresh on, while 12
                // turn it off. A null list also turns it off.
                refreshLayout.setEnableRefresh(list != null && list.size() >= 20);
            }
        });
    }

    /**
     * Item 0 is the newest message; it is pushed as the conversation's last message when present.
     */
    public void refreshLastMessage() {
        if (messageAdapter != null) {
            ImMessageBean lastMessage = messageAdapter.getItem(0);
            if (lastMessage != null) {
                ChatMusicConfig.getInstance().refreshLastMessage(userId, lastMessage);
            }
        }
    }

    /**
     * Sends one image; an empty path does nothing, and a message that cannot be created shows the
     * failed toast.
     */
    public void sendImage(String path) {
        if (TextUtils.isEmpty(path)) return;
        ImMessageBean imMessageBean = ChatMusicConfig.getInstance().createImageMessage(userId, path);
        if (imMessageBean == null) {
            ToastUtils.show(R.string.im_msg_send_failed);
        } else {
            pendingMessages.clear();
            pendingMessages.add(imMessageBean);
            sendPendingMessages();
        }
    }

    /**
     * Builds a location message from the picker result and sends it through the common path.
     */
    public void sendLocation(double lat, double lng, int scale, String address) {
        ImMessageBean imMessageBean = ChatMusicConfig.getInstance().createLocationMessage(userId, lat, lng, scale, address);
        if (imMessageBean == null) {
            ToastUtils.show(R.string.im_msg_send_failed);
        } else {
            pendingMessages.clear();
            pendingMessages.add(imMessageBean);
            sendPendingMessages();
        }
    }

    /**
     * 发送文本消息
     *
     * @param content 内容
     */
    public void sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.content_empty);
        } else {
            ImMessageBean imMessageBean = ChatMusicConfig.getInstance().createTextMessage(userId, content);
            if (imMessageBean == null) {
                ToastUtils.show(R.string.im_msg_send_failed);
            } else {
                pendingMessages.clear();
                pendingMessages.add(imMessageBean);
                sendPendingMessages();
            }
        }
    }

    /**
     * Sends several images as one batch. If no path yields a message, the empty copy is still
     * checked, and on code 0 insertPendingMessages shows the send-failed toast.
     */
    public void sendImage(List<String> imagePath) {

        if (imagePath.size() < 1) return;

        pendingMessages.clear();

        for (String path : imagePath) {
            ImMessageBean imMessageBean = ChatMusicConfig.getInstance().createImageMessage(userId, path);
            // Paths whose message cannot be created are skipped.
            if (imMessageBean != null) {
                pendingMessages.add(imMessageBean);
            }
        }
        sendPendingMessages();
    }

    /**
     * Receives picker results from both gallery and camera and sends each item's real path as one
     * image batch.
     */
    private class PictureResultListener implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {

            List<String> originPaths = new ArrayList<>();
            for (LocalMedia localMedia : result) {
                LogUtils.e("图片地址----》" + localMedia.getRealPath());
                originPaths.add(localMedia.getRealPath());
            }
            sendImage(originPaths);

        }

        /**
         * A cancelled pick sends nothing.
         */
        @Override
        public void onCancel() {

        }
    }

}
