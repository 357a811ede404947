/*
 * Runs one paid one-to-one call screen on Tencent TRTC, either a video call (chatType 1) or a
 * voice call. init reads the ChatParam and sets up the buttons for the call type and the user's
 * role. initTrtc then joins the room named by the session id and starts a one-second timer whose
 * ticks update the clock and, on the non-anchor side, request a charge every 60 seconds. The
 * shared UserManager.callState is 1 during a call and -1 after it ends. doHangUpChat, IM events
 * and the SDK leave and network callbacks all check it, so an end screen opens at most once.
 */
package com.ralvafen.one.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.ralvafen.beauty.bean.TiFilterEnum;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.common.bean.ChatReceiveGiftBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.im.bean.ImMessageBean;
import com.ralvafen.one.R;

import chat.ChatApi;
import app.dialog.BeautyDialog;
import app.config.AgreementUrls;
import app.config.UserManager;
import app.dialog.ChargeDialogFragment;
import app.dialog.ConfirmDialog;
import beauty.BeautyEffectListener;
import event.ChargeSuccessEvent;
import filter.FilterBean;
import gift.GiftDialog;
import giftanim.GiftAnimView;
import app.event.ChatImEvent;
import app.json.GsonHolder;
import pay.PayCallback;
import pay.PayHelper;
import app.util.BitmapHelper;
import app.util.LogUtils;
import app.util.SharedPrefs;
import app.util.StringResources;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话
 */
@Route(path = "/oneonone/CallActivity")
public class CallActivity extends AbsActivity implements BeautyEffectListener, GiftDialog.GiftDialogActionListener {

    private static final int TRTC_SDK_APP_ID_RELEASE = 0;// TRTC SDKAppID placeholder
    private static final int TRTC_SDK_APP_ID_DEBUG = 0;// TRTC SDKAppID placeholder

    private final String TAG = "CallActivity";
    public TRTCCloud trtcCloud;//SDK 核心类
    private TXDeviceManager mTXDeviceManager;
    public TRTCCloudDef.TRTCParams trtcParams;//TRTCParams 是进房必须要携带的一些参数，包括：SDKAPPID，roomId，userId

    private TXCloudVideoView localTXCloudVideoView, remoteTXCloudVideoView;/*本地 其他人 画面*/
    private ViewGroup parentRoot;/*根布局*/
    private DrawableTextView btnCancel, btnAccept, btnMute, btnBeauty;
    private DrawableTextView btnCameraClose, btnOnSpeaker;
    private ImageView btnGift, btnCharge;
    private View btnView;

    private ConstraintLayout voiceView;
    private RoundedImageView avatarView;
    private TextView userNameView;
    private TextView timeText;

    private BeautyDialog beautyDialog;
    private GiftAnimView giftView;
    private Bitmap filterBitmap;
    private int whiteAlgoVal, buffingAlgoVal, ruddyAlgoVal;

    private HttpCallback chargeCallback;//付费聊天 扣费
    /**
     * True on the anchor side, which never charges, has no gift or charge buttons and ends through
     * TheCallEndsActivity.
     */
    private boolean anchor;//是否是主播
    /**
     * The peer's id for this call: the remote TRTC user whose video is shown, the only IM sender
     * whose cancel or hang-up is accepted, and the id sent with charges and gifts.
     */
    private String audienceId;
    /**
     * Used as the TRTC room id, sent with charges and gifts, and used to filter incoming gift
     * messages.
     */
    private String sessionId;
    private boolean anchorActive;
    /**
     * Any value other than 1 is handled as a voice call.
     */
    private int chatType;//1：视频通话

    public static void forward(Context context, ChatParam chatParam) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("chatParam", chatParam);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is set before super.onCreate, so the call window is secure from the start
        // and its content stays out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded. It
        // feeds onChatLiveImEvent and onImMessageBean and is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call;
    }

    @Override
    protected void init() {
        // init() runs after the layout from getLayoutId() is set; without a ChatParam the call has no session
        // or peer id, so the activity closes at once.
        ChatParam chatParam = getIntent().getParcelableExtra("chatParam");
        if (chatParam == null) {
            finish();
            return;
        }
        // Marks the shared call state as active. doHangUpChat, onAudienceHangUp, onTimerTick and
        // onPauseTimeReached act only while it stays 1.
        UserManager.callState = 1;//通话中
        timeText = findViewById(R.id.time);
        remoteTXCloudVideoView = findViewById(R.id.otherTXCloud);
        localTXCloudVideoView = findViewById(R.id.ownTXCloud);
        parentRoot = findViewById(R.id.root);
        btnGift = findViewById(R.id.btn_gift);
        btnCharge = findViewById(R.id.btn_charge);
        btnBeauty = findViewById(R.id.btn_beauty);
        btnMute = findViewById(R.id.btn_mute);
        btnView = findViewById(R.id.btn_view);
        // The mute button starts selected, which means the microphone is live. onClick reads this
        // flag to decide which way to toggle.
        btnMute.setSelected(true);
        btnCancel = findViewById(R.id.btn_cancel);
        btnAccept = findViewById(R.id.btn_accept);
        btnCameraClose = findViewById(R.id.btn_camera_close);
        btnOnSpeaker = findViewById(R.id.btn_on_speakerphone);
        voiceView = findViewById(R.id.voiceView);
        avatarView = findViewById(R.id.avatar);
        userNameView = findViewById(R.id.name);

        anchor = chatParam.isAnchor();
        anchorActive = chatParam.isAnchorActive();
        audienceId = chatParam.getAudienceId();
        sessionId = chatParam.getSessionId();
        chatType = chatParam.getChatType();
        // Video calls show the beauty, mute, camera switch and camera on/off controls and hide the
        // voice card. Any other chatType gets the speaker toggle and a card with the peer's avatar
        // and name instead.
        if (chatType == 1) {
            findViewById(R.id.btn_beauty).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_mute).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_accept).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_camera_close).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_on_speakerphone).setVisibility(View.GONE);
            voiceView.setVisibility(View.GONE);
            findViewById(R.id.btn_beauty).setOnClickListener(this);
            findViewById(R.id.btn_mute).setOnClickListener(this);
            findViewById(R.id.btn_cancel).setOnClickListener(this);
            findViewById(R.id.btn_accept).setOnClickListener(this);
            findViewById(R.id.btn_camera_close).setOnClickListener(this);
        } else {
            findViewById(R.id.btn_beauty).setVisibility(View.GONE);
            findViewById(R.id.btn_mute).setOnClickListener(this);
            findViewById(R.id.btn_cancel).setOnClickListener(this);
            findViewById(R.id.btn_accept).setVisibility(View.GONE);
            findViewById(R.id.btn_camera_close).setVisibility(View.GONE);
            findViewById(R.id.btn_on_speakerphone).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_on_speakerphone).setOnClickListener(this);
            voiceView.setVisibility(View.VISIBLE);
            ImgLoader.display(mContext, chatParam.getAvatar(), avatarView);
            userNameView.setText(chatParam.getName());
        }
        findViewById(R.id.btn_gift).setOnClickListener(this);
        findViewById(R.id.btn_charge).setOnClickListener(this);


        // Gift and charge buttons belong to the paying side only, so they are hidden when this
        // user is the anchor.
        findViewById(R.id.btn_gift).setVisibility(anchor ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_charge).setVisibility(anchor ? View.GONE : View.VISIBLE);
        if (anchor) {//主播端隐藏 静音、切换摄像头、摄像头开关 按钮
            findViewById(R.id.btn_mute).setVisibility(View.GONE);
            findViewById(R.id.btn_accept).setVisibility(View.GONE);
            findViewById(R.id.btn_camera_close).setVisibility(View.GONE);
            // The cast assumes btnView sits in a LinearLayout. With fewer buttons shown, the row
            // gets 100 px side margins and a 40 px top margin, since setMargins takes pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnView.getLayoutParams();
            layoutParams.setMargins(anchor ? 100 : 0, 40, anchor ? 100 : 0, 0);
            btnView.setLayoutParams(layoutParams);
        }

        // TRTC setup comes last because it reads sessionId, chatType and the local video view
        // assigned above.
        initTrtc();
    }

    @SingleClick            /*点击取消  静音  摄像头开关 前后置摄像头切换 美颜*/
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            hangUpChat();//点击取消
        } else if (id == R.id.btn_mute) {//静音
            // SDK buttons do nothing once releaseTrtc has set trtcCloud to null, for example after
            // a room-entry error.
            if (trtcCloud == null) {
                return;
            }
            // Selected means unmuted. The first tap mutes, shows the mute_1 icon and clears the
            // flag; the next tap reverses all three.
            boolean selected = btnMute.isSelected();
            if (!selected) {
                trtcCloud.muteLocalAudio(false);
                btnMute.setTopDrawable(getDrawable(R.mipmap.o_chat_mute_0));
            } else {
                trtcCloud.muteLocalAudio(true);
                btnMute.setTopDrawable(getDrawable(R.mipmap.o_chat_mute_1));
            }
            btnMute.setSelected(!selected);
        } else if (id == R.id.btn_accept) {
            // This button flips between front and rear camera. The new value is also used when the
            // camera on/off button restarts the preview.
            if (useFrontCamera) {
                useFrontCamera = false;
            } else {
                useFrontCamera = true;
            }
            mTXDeviceManager.switchCamera(useFrontCamera);/*useFrontCamera=true时前置摄像头</br>useFrontCamera=false时是后置摄像头</br>默认使用前置摄像头*/
        } else if (id == R.id.btn_beauty) {/*美颜*/
            beauty();
        } else if (id == R.id.btn_on_speakerphone) {/*打开、关闭 扬声器*/
            toggleSpeaker();
        } else if (id == R.id.btn_camera_close) {
            if (trtcCloud == null) {
                return;
            }
            // cameraOn tracks only the local preview. Turning it back on restarts the preview on
            // the camera chosen by useFrontCamera.
            if (cameraOn) {
                cameraOn = false;
                trtcCloud.stopLocalPreview();
                btnCameraClose.setText(getString(R.string.chat_live_camera_open));
            } else {
                cameraOn = true;
                trtcCloud.startLocalPreview(useFrontCamera, localTXCloudVideoView);
                btnCameraClose.setText(getString(R.string.chat_live_camera_close));
            }
        } else if (id == R.id.btn_charge) {/*充值*/
            openChargeWindow();
        } else if (id == R.id.btn_gift) {/*礼物*/
            openGiftWindow();
        }

    }


    /**
     * Builds the filter choices in a fixed order. initTrtc indexes this list with the saved filter
     * position, so that position must be 0 to 8 or get throws. The first entry has filter source
     * 0, which onFilterChanged treats as no filter.
     */
    public List<FilterBean> getFilterBeanList() {//添加滤镜
        List<FilterBean> list = new ArrayList<>();
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_orginal, 0, TiFilterEnum.NO_FILTER, 0, true));
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_langman, com.ralvafen.beauty.R.mipmap.filter_langman, TiFilterEnum.CHOCOLATE_FILTER));
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_qingxin, com.ralvafen.beauty.R.mipmap.filter_qingxin, TiFilterEnum.COCO_FILTER));
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_weimei, com.ralvafen.beauty.R.mipmap.filter_weimei, TiFilterEnum.COFFEE_FILTER));
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_fennen, com.ralvafen.beauty.R.mipmap.filter_fennen, TiFilterEnum.DELICIOUS_FILTER));
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_huaijiu, com.ralvafen.beauty.R.mipmap.filter_huaijiu, TiFilterEnum.FIRSTLOVE_FILTER));
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_qingliang, com.ralvafen.beauty.R.mipmap.filter_qingliang, TiFilterEnum.FOREST_FILTER));
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_landiao, com.ralvafen.beauty.R.mipmap.filter_landiao, TiFilterEnum.GLOSSY_FILTER));
        list.add(new FilterBean(com.ralvafen.beauty.R.mipmap.icon_filter_rixi, com.ralvafen.beauty.R.mipmap.filter_rixi, TiFilterEnum.GRASS_FILTER));
        return list;
    }

    /**
     * Asks for confirmation before ending. The dialog text depends on chatType, and only the
     * confirm listener calls doHangUpChat.
     */
    public void hangUpChat() {
        new ConfirmDialog(this).setTitle("提示")//弹窗 提示是否要挂断电话
                .setMessage(StringResources.getString(chatType == 1 ? R.string.chat_hang_up_tip_video : R.string.chat_hang_up_tip_voice))
                .setListener(dialog -> doHangUpChat())
                .show();
    }

    /**
     * Also called from network-down and failed-charge paths without a dialog. Runs only while
     * status is 1, and sets it to -1 first so no later end event runs the end flow again.
     */
    public void doHangUpChat() {
        if (UserManager.callState != 1) {
            return;
        }
        UserManager.callState = -1;
        // The duration comes from whole elapsed seconds; for example, 125 seconds becomes 125000
        // ms before formatting.
        String duration = String.format(StringResources.getString(R.string.chat_duration_2), StringUtils.getDurationText3(elapsedSeconds * 1000));
        if (anchor) {/*主播挂断*/
            LogUtils.e(TAG, "主播挂断--------->  " + duration);
            // The anchor side only opens its end screen with the peer and session ids. The
            // audience side first reports the hang-up through ChatApi, then opens its own end
            // screen with the duration text.
            TheCallEndsActivity.forward(this, audienceId, sessionId);
            finish();
        } else {/*观众挂断*/
            ChatApi.chatAudienceHangUp(audienceId, sessionId, "2", 1, null);
            ChatEndAudienceActivity.forward(this, audienceId, duration);
            finish();
        }
    }

    /**
     * 美颜点击*/
    public void beauty() {
        // The dialog is created once and reused. It reports changes back through the
        // BeautyEffectListener methods below.
        if (beautyDialog == null) {
            beautyDialog = new BeautyDialog(mContext, parentRoot);
            beautyDialog.setEffectListener(this);
        }
        beautyDialog.show();
    }

    @Override
    public void onFilterChanged(FilterBean filterBean) {
        if (filterBean == null) {
            return;
        }
        //设置滤镜
        if (trtcCloud == null) {
            return;
        }
        // The previous filter bitmap is recycled before a new one is decoded, so only one filter
        // bitmap is held. A zero or undecodable source clears the SDK filter.
        if (filterBitmap != null) {
            filterBitmap.recycle();
        }
        int filterImage = filterBean.getFilterSrc();

        if (filterImage != 0) {
            Bitmap bitmap = BitmapHelper.getInstance().decodeBitmap(filterImage);
            if (bitmap != null) {
                filterBitmap = bitmap;
                trtcCloud.setFilter(filterBitmap);
            } else {
                trtcCloud.setFilter(null);
            }
        } else {
            trtcCloud.setFilter(null);
        }

    }

    /**美白等级*/
    @Override
    public void onMeiBaiChanged(int progress) {
        if (trtcCloud == null) {
            return;
        }
        // Slider progress is bucketed into levels by integer division; for example, 57 becomes 5.
        // Moving within the same bucket sends nothing to the SDK.
        int val = progress / 10;
        if (whiteAlgoVal == val) {
            return;
        }
        whiteAlgoVal = val;
        // All three levels are resent together because setBeautyStyle takes smoothness, whiteness
        // and ruddiness in one call. The other two sliders follow the same pattern.
        trtcCloud.setBeautyStyle(0, buffingAlgoVal, whiteAlgoVal, ruddyAlgoVal);
    }

    /**磨皮等级*/
    @Override
    public void onMoPiChanged(int progress) {
        if (trtcCloud == null) {
            return;
        }
        int val = progress / 10;
        if (buffingAlgoVal == val) {
            return;
        }
        buffingAlgoVal = val;
        trtcCloud.setBeautyStyle(0, buffingAlgoVal, whiteAlgoVal, ruddyAlgoVal);
    }

    /**红润等级*/
    @Override
    public void onHongRunChanged(int progress) {
        if (trtcCloud == null) {
            return;
        }

        int val = progress / 10;
        if (ruddyAlgoVal == val) {
            return;
        }
        ruddyAlgoVal = val;
        trtcCloud.setBeautyStyle(0, buffingAlgoVal, whiteAlgoVal, ruddyAlgoVal);
    }

    /**
     * These flags mirror what was last sent to the SDK. speakerOpen starts false, so the first
     * speaker toggle routes audio to the loudspeaker.
     */
    protected boolean useFrontCamera = true;
    protected boolean cameraOn = true;
    protected boolean speakerOpen = false;

    /**
     * Uptime in ms at which the next tick is due. Each tick adds 1000, so the schedule stays tied
     * to the start time rather than to when the previous tick actually ran.
     */
    protected long startTime = 0;
    /**
     * Whole seconds since startTimer, read by the clock display and by the duration text shown at
     * hang-up.
     */
    protected long elapsedSeconds;

    protected TimerHandler timerHandler;


    @SuppressLint("UseCompatLoadingForDrawables")
    private void toggleSpeaker() {
        if (trtcCloud == null) {
            return;
        }
        // The flag flips before the route is set, so the icon and the audio route always reflect
        // the new state.
        speakerOpen = !speakerOpen;
        if (speakerOpen) {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            btnOnSpeaker.setTopDrawable(getDrawable(R.mipmap.o_chat_on_speakerphone_1));
        } else {
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
            btnOnSpeaker.setTopDrawable(getDrawable(R.mipmap.o_chat_on_speakerphone_0));
        }
    }

    private void handleCancelEvent(String userId) {
        // Only a cancel sent by the current peer closes this screen. It ends the call state and
        // shows a toast but opens no end screen.
        if (TextUtils.isEmpty(userId) || !userId.equals(audienceId)) {
            return;
        }
        UserManager.callState = -1;
        ToastUtils.show(R.string.chat_to_cancel);
        finish();
    }

    /**
     * The audienceId parameter is the event's sender and shadows the field. It is compared with
     * this.audienceId, the peer of this call.
     */
    private void onAudienceHangUp(String audienceId, boolean anchor) {
        LogUtils.e(TAG, "onChatAudienceHangUp  " + this.audienceId + " userId " + audienceId);
        String duration = String.format(
                StringResources.getString(R.string.chat_duration_2),
                StringUtils.getDurationText3(elapsedSeconds * 1000));
        // Only a still-active call is ended, and only by its own peer. A leave event after
        // doHangUpChat, or one from another user, does nothing.
        if (UserManager.callState == 1) {
            if (TextUtils.isEmpty(audienceId) || !audienceId.equals(this.audienceId)) {
                return;
            }
            UserManager.callState = -1;
            if (anchor) {/*主播端*/
                TheCallEndsActivity.forward(this, this.audienceId, sessionId);
            } else {/*观众端*/
                ChatEndAudienceActivity.forward(this, this.audienceId, duration);
            }
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatLiveImEvent(ChatImEvent e) {
        LogUtils.e(TAG, "onChatLiveImEvent  " + "available ");
        // Action codes 8 and 9 are handled as the peer hanging up, and 1, 3 and 13 as a cancel.
        // Other codes are ignored.
        switch (e.getAction()) {
            case 9:
            case 8:
                onAudienceHangUp(e.getSenderId(), anchor);
                break;
            case 1:
            case 3:
            case 13:
                LogUtils.e("取消成功时间11--" + GsonHolder.getSingletonGson().toJson(e));
                handleCancelEvent(e.getSenderId());
                break;
        }
    }

    /**
     * SDK callbacks for this call. They are registered in initTrtc and cleared in releaseTrtc.
     */
    protected class RtcListener extends TRTCCloudListener {
        private WeakReference<CallActivity> activityRef;

        public RtcListener(CallActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            CallActivity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // Room entry failure releases the SDK and stops the timer, so no minute is charged;
                // the screen stays open.
                if (errCode == TXLiteAVCode.ERR_ROOM_ENTER_FAIL) {
                    activity.releaseTrtc();
                    activity.timerHandler.removeCallbacksAndMessages(null);
                }
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {/*远端用户退出房间*/
            LogUtils.e(TAG, "onRemoteUserLeaveRoom");
            // A remote user leaving the room goes through the same peer and state check as an IM
            // hang-up event.
            onAudienceHangUp(userId, anchor);
        }

        /**
         * 某个用户的视频可播放状态通知
         *
         * @param userId    用户 ID
         * @param available 画面是否开启
         */
        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            LogUtils.e(TAG, "onUserVideoAvailable  " + "available " + available + " userId " + userId);
            // Only the call peer's video is drawn into the remote view. Every other notification
            // stops that view.
            if (available && audienceId.equals(userId)) {
                trtcCloud.startRemoteView(audienceId, 0, remoteTXCloudVideoView);
            } else {
                trtcCloud.stopRemoteView(audienceId, 0);
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            super.onNetworkQuality(trtcQuality, arrayList);

            // Local quality levels only log or toast, except Down, which ends the call.
            switch (trtcQuality.quality) {
                case TRTCCloudDef.TRTC_QUALITY_UNKNOWN:
                    LogUtils.e(TAG, "SDK has not yet sensed the current network quality.");
                    break;
                case TRTCCloudDef.TRTC_QUALITY_Excellent:
                    LogUtils.e(TAG, "The current network is very good.");
                    break;
                case TRTCCloudDef.TRTC_QUALITY_Good:
                    LogUtils.e(TAG, "The current network is good.");
                    break;
                case TRTCCloudDef.TRTC_QUALITY_Poor:
                    LogUtils.e(TAG, "The current network quality barely meets the demand.");
                    break;
                case TRTCCloudDef.TRTC_QUALITY_Bad:
                    ToastUtils.showTrTc("您当前的网络较差");
                    LogUtils.e(TAG, "The current network is poor, and there may be significant freezes and call delays.");
                    break;
                case TRTCCloudDef.TRTC_QUALITY_Vbad:
                    ToastUtils.showTrTc("您当前的网络很差");
                    LogUtils.e(TAG, "The current network is very poor, the communication quality cannot be guaranteed");
                    break;
                case TRTCCloudDef.TRTC_QUALITY_Down:
                    doHangUpChat();
                    LogUtils.e(TAG, "The current network does not meet the minimum requirements.");
                    break;
            }

            // Each remote user's quality is checked too, and Down for any of them ends the call.
            // doHangUpChat's state check keeps repeated callbacks from running the end flow twice.
            for (TRTCCloudDef.TRTCQuality networkQuality : arrayList) {
                switch (networkQuality.quality) {
                    case TRTCCloudDef.TRTC_QUALITY_Bad:
                        ToastUtils.showTrTc("对方的网络较差");
                        break;
                    case TRTCCloudDef.TRTC_QUALITY_Vbad:
                        ToastUtils.showTrTc("对方的网络很差");
                        break;
                    case TRTCCloudDef.TRTC_QUALITY_Down:
                        doHangUpChat();
                        break;
                }
                LogUtils.e(TAG, "remote user : = " + networkQuality.userId + ", quality = " + networkQuality.quality);
            }
        }
    }

    /**
     * Drives the call clock on the main looper. Message 0 is a one-second tick; message 1 ends the
     * call if it is still active.
     */
    protected static class TimerHandler extends Handler {
        private CallActivity activityRef;

        public TimerHandler(CallActivity activity) {
            this.activityRef = new WeakReference<>(activity).get();
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activityRef.onTimerTick();
                    break;
                case 1:
                    activityRef.onPauseTimeReached();
                    break;
            }
        }

        /**
         * Clears pending ticks and drops the activity, so any later message returns early.
         */
        public void release() {
            this.removeCallbacksAndMessages(null);
            this.activityRef = null;
        }
    }

    /**
     * Shows the elapsed time, charges if due, then schedules the next tick and counts the second.
     * A charge is due when the count is a multiple of 60 at tick time: on the first tick (0), then
     * at 60, 120 and so on. It applies only on the non-anchor side while the call is active.
     */
    private void onTimerTick() {
        if (this.timeText != null) {
            this.timeText.setText(StringUtils.getDurationText2(elapsedSeconds * 1000));
        }
        if (elapsedSeconds % 60 == 0 && UserManager.callState == 1 && !anchor) {//每满 60 秒，非主播端请求扣费
            requestTimeCharge();
        }
        if (this.timerHandler != null) {
            // Scheduling at the absolute startTime plus 1000 means a late tick does not push later
            // ticks back.
            this.timerHandler.sendEmptyMessageAtTime(0, (startTime += 1000));
            elapsedSeconds++;
        }
    }

    public void onPauseTimeReached() {
        if (UserManager.callState == 1) {
            doHangUpChat();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on only while the call is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it. init is not run again, so the
        // current call's fields stay as they are.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop events, cancel ChatApi's chatAudienceHangUp request, stop the
        // timer, release the beauty dialog and pay helper, then leave the room and destroy the SDK
        // instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ChatApi.cancel("chatAudienceHangUp");
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (beautyDialog != null) {
            beautyDialog.release();
            beautyDialog.onDestroy();
            beautyDialog = null;
        }
        if (payHelper != null) {
            payHelper.release();
        }
        payHelper = null;
        releaseTrtc();
        super.onDestroy();
    }

    protected void startTimer() {
        if (this.timerHandler == null) {
            this.timerHandler = new TimerHandler(this);
        } else {
            // Restarting clears any queued tick first. The first tick is sent at once, so the
            // clock shows 0 and the first charge is requested immediately.
            this.timerHandler.removeCallbacksAndMessages(null);
        }
        startTime = SystemClock.uptimeMillis();
        elapsedSeconds = 0;
        if (this.timerHandler != null) {
            this.timerHandler.sendEmptyMessage(0);
        }
    }

    protected void initTrtc() {
        // 步骤一：创建 TRTCCloud
        trtcCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTXDeviceManager = trtcCloud.getDeviceManager();
        // 步骤二：构造 TRTCParams
        trtcParams = new TRTCCloudDef.TRTCParams();
        // The app id depends on whether UserManager.baseUrl equals the release server address. The
        // user signature and uid come from SharedPrefs, and the room id is the call's sessionId,
        // so both sides must use the same session id to meet.
        trtcParams.sdkAppId = "https://app.example".equals(UserManager.baseUrl) ? TRTC_SDK_APP_ID_RELEASE : TRTC_SDK_APP_ID_DEBUG;
        trtcParams.userSig = SharedPrefs.getInstance().getStringValue("txImUserSign");
        trtcParams.userId = SharedPrefs.getInstance().getStringValue("uid");
        trtcParams.strRoomId = sessionId;


        // 步骤三：设置监听并开启本地预览
        trtcCloud.setListener(new CallActivity.RtcListener(CallActivity.this));
        // Video calls start the camera preview, default-quality audio, the saved beauty levels and
        // the saved filter. Voice calls start speech-quality audio with volume reports every 2000
        // ms.
        if (chatType == 1) {

            trtcCloud.startLocalPreview(useFrontCamera, localTXCloudVideoView);

            // 步骤四：调用 startLocalAudio 开启 TRTCCloud 内部 mic 的采集和上行。
            trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);

            whiteAlgoVal = UserManager.getInstance().getMeiBaiVal();
            buffingAlgoVal = UserManager.getInstance().getMoPiVal();
            ruddyAlgoVal = UserManager.getInstance().getHongRunVal();
            trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, buffingAlgoVal, whiteAlgoVal, ruddyAlgoVal);
            FilterBean filterBean = getFilterBeanList().get(UserManager.getInstance().getFilter());
            onFilterChanged(filterBean);
        } else {
            trtcCloud.enableAudioVolumeEvaluation(2000, true);
            // 步骤四：调用 startLocalAudio 开启 TRTCCloud 内部 mic 的采集和上行。
            trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        }

        // The scene matches the call type. The timer starts as soon as enterRoom is called,
        // without waiting for the SDK to report room entry.
        trtcCloud.enterRoom(trtcParams, chatType == 1 ? TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL : TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        startTimer();
    }

    protected void releaseTrtc() {
        // SDK calls are skipped once trtcCloud is null. When onError has already released,
        // onDestroy only repeats destroySharedInstance.
        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
            trtcCloud.stopLocalPreview();
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
        }
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    //通话计时扣费
    protected void requestTimeCharge() {
        // One callback is created and reused for every minute's charge. It ends the call when the
        // charge fails.
        if (chargeCallback == null) {
            chargeCallback = new CallTimeChargeCallback(this);
        }
        ChatApi.timeCharge(audienceId, sessionId, chargeCallback);
    }

    private PayHelper payHelper;

    public void openChargeWindow() {
        // PayHelper is built once, configured with the Alipay and WeChat order services and the
        // Alipay callback URL. A fresh charge dialog is shown on each call, using that same
        // helper.
        if (payHelper == null) {
            payHelper = new PayHelper(this);
            payHelper.setServiceNameAli("Charge.getAliOrder");
            payHelper.setServiceNameWx("Charge.getWxOrder");
            payHelper.setAliCallbackUrl(AgreementUrls.ALI_CALLBACK_URL);
            payHelper.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess() {
                    // On success, the user is marked as having charged, subscribers are told
                    // through ChargeSuccessEvent, and the helper checks the payment result.
                    UserManager.getInstance().setInitIalCharge(true);
                    EventBus.getDefault().post(new ChargeSuccessEvent());
                    if (payHelper != null) {
                        payHelper.checkPayResult();
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
        ChargeDialogFragment fragment = new ChargeDialogFragment();
        fragment.setPayPresenter(payHelper);
        fragment.show(getSupportFragmentManager(), "ChatChargeDialogFragment");
    }

    public void openGiftWindow() {
        // The gift dialog is keyed to the peer (as liveUid) and to this session. Its charge action
        // comes back through onChargeClick.
        GiftDialog fragment = new GiftDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liveUid", audienceId);
        bundle.putString("chatSessionId", sessionId);
        fragment.setArguments(bundle);
        fragment.setActionListener(this);
        fragment.show(getSupportFragmentManager(), "ChatGiftDialogFragment");
    }

    protected boolean handleBackPressed() {
        // Back first closes an open beauty dialog; otherwise it asks to hang up. Both paths return
        // false, so onBackPressed never reaches super, and the screen closes only through
        // doHangUpChat or another end event.
        if (beautyDialog != null && beautyDialog.isShowed()) {
            beautyDialog.hide();
            return false;
        }
        hangUpChat();
        return false;
    }

    @Override
    public void onBackPressed() {
        boolean handled = handleBackPressed();
        if (!handled) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onChargeClick() {
        openChargeWindow();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageBean(ImMessageBean bean) {
        // Gift messages from the IM bus are shown only when their session id matches this call's.
        // All other messages are dropped.
        ChatReceiveGiftBean giftBean = bean.getGiftBean();
        if (giftBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.sessionId)
                && this.sessionId.equals(giftBean.getSessionId())) {
            showGift(giftBean);
        }
    }

    public void showGift(ChatReceiveGiftBean giftBean) {
        // The gift animation view is created and attached to the root once, then reused for every
        // gift.
        if (giftView == null) {
            giftView = new GiftAnimView(mContext, parentRoot);
            giftView.addToParent();
        }
        giftView.showGiftAnim(giftBean);
    }

}
