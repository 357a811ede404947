/*
 * Runs a one-to-one chat screen for a peer user passed in the launching intent. It hosts a
 * ChatRoomView and wires that view's action callbacks to permission requests, the gallery, camera
 * and location pickers, the gift dialog and video or voice call setup, and it keeps the layout
 * above the soft keyboard. init runs at creation and again from onNewIntent: it reads the peer,
 * restarts the keyboard height helper and calls initChatView, which fetches a fresh profile for
 * ordinary peers before loadChatView attaches and loads the view. A floating "luck_pan" banner
 * offering first charge, membership or the lottery is shown or dismissed from UserManager flags
 * and the shared ImConstants.openLottery flag. release tears down the helper, the EventBus
 * registration, the chat view and the float, and both superBackPressed and onDestroy reach it.
 */
package com.ralvafen.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.SidePattern;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.common.bean.ChatReceiveGiftBean;
import com.ralvafen.common.bean.FirstChargeBean;
import com.ralvafen.common.bean.LuckPanDataBean;
import com.ralvafen.common.bean.MainPopBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.http.OneHttpUtil;
import com.ralvafen.common.interfaces.BeanLoaderInterface;
import com.ralvafen.common.interfaces.KeyBoardHeightChangeListener;
import com.ralvafen.common.interfaces.MyOnFloatCallbacks;
import com.ralvafen.im.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import giftanim.GiftAnimView;

import live.api.LiveApi;

import chat.gift.ChatRoomView;

import app.config.ImConstants;
import app.config.UserManager;

import app.dialog.FirstChargeDialog;
import app.dialog.LuckPanDialog;

import app.picture.GlideEngineFactory;

import event.ChargeSuccessEvent;

import gift.GiftDialog;

import app.json.GsonHolder;

import app.listener.ChatActionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.im.ChatMusicConfig;

import app.util.AppRouter;
import utils.KeyboardHeightUtil;
import app.util.LogUtils;
import app.util.PermissionRequester;
import utils.ScreenUtil;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;

public class ChatRoomActivity extends AbsActivity implements KeyBoardHeightChangeListener, GiftDialog.GiftDialogActionListener {
    /**
     * View whose bottom margin follows the keyboard and popup height; it also hosts gift
     * animations and is handed to the chat view as the image parent.
     */
    private ViewGroup rootView;
    private ViewGroup containerView;
    /**
     * Recreated on every init and set to null by release, so every use checks for null first.
     */
    private KeyboardHeightUtil keyboardHelper;
    private ChatRoomView chatView;
    private boolean fromUserHome;
    private GiftAnimView giftAnimView;
    /**
     * Set true in onPause and false in onResume; while true, keyboard margin updates and gift
     * animations are skipped.
     */
    private boolean paused;
    /**
     * Set by the video and voice click handlers before the permission request, then sent to
     * whichever call-start API startChatByStatus picks.
     */
    private int chatType = 0; // 聊天类型  1--视频  2--音频
    /**
     * Peer user. It starts as the intent's parcel, and profile fetches replace it with the
     * server's copy.
     */
    private UserBean toUserBean;
    private Banner banner;
    /**
     * Banner items in display order. Banner click positions index directly into this list.
     */
    private List<MainPopBean> popBeans;
    private boolean follow, black;

    /**
     * Asks the server for the call status with the peer. Status 1 starts the anchor-to-audience
     * call, and any other status starts the audience-to-anchor call. A non-zero code or an empty
     * reply only shows the server message, and a loading dialog covers the request.
     */
    private void startChatByStatus() {
        if (toUserBean == null) {
            return;
        }
        LiveApi.checkChatStatus(toUserBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject object = JSON.parseObject(info[0]);
                    int status = object.getIntValue("status");
                    if (status == 1) {
                        chatAncToAudStart();
                    } else {
                        chatAudToAncStart();
                    }
                    return;
                }
                ToastUtils.show(msg);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }

    private void requestLocationPermission() {
        // The location picker opens only after location permission is granted; a denial does
        // nothing here.
        new PermissionRequester().getPermissions(this, PermissionRequester.LOCATION_PERMISSIONS, new TaskCallback() {
            @Override
            public void succeed() {
                openLocationPicker();
            }
        });
    }

    private void requestGalleryPermission() {
        // Camera and storage permission must be granted before the gallery opens.
        new PermissionRequester().getPermissions(this, PermissionRequester.CAMERA_STORAGE_PERMISSIONS, new TaskCallback() {
            @Override
            public void succeed() {
                openGallery();
            }
        });
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Opens an image-only gallery with multiple selection capped at 7 pictures.
        // MediaResultListener sends the picks as one image batch.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngineFactory.createGlideEngine())
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(7)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .forResult(new MediaResultListener());
    }

    private void openCamera() {
        // Uses the same MediaResultListener as the gallery, so a captured photo is sent the same
        // way as picked images.
        PictureSelector.create(ChatRoomActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new MediaResultListener());
    }

    private void openLocationPicker() {
        // Request code 100 must match the check in onActivityResult, or the picked location is
        // ignored.
        startActivityForResult(new Intent(mContext, LocationActivity.class), 100);
    }

    /**
     * banner
     */
    private void setupBanner() {
        // With VIP paid, first charge done and the lottery off, no banner item would be added, so
        // the float is dismissed instead of showing an empty banner.
        if (UserManager.getInstance().isPayVip() && UserManager.getInstance().isInitIalCharge() && !ImConstants.openLottery) {
            EasyFloat.dismiss("luck_pan", true);
            return;
        }
        // banner is set only in the float's createdResult callback. Calls made earlier, such as a
        // ChargeSuccessEvent before the float exists, do nothing.
        if (banner == null) return;
        // The list is rebuilt on each call from the current flags. For example, a VIP user who has
        // not charged, with the lottery on, gets first_charge_popup at position 0 and luck_inlet
        // at position 1.
        popBeans = new ArrayList<>();
        if (!UserManager.getInstance().isInitIalCharge()) {
            popBeans.add(new MainPopBean(R.mipmap.ic_first_charge_popup, "first_charge_popup"));
        }
        if (!UserManager.getInstance().isPayVip()) {
            popBeans.add(new MainPopBean(R.mipmap.ic_member_popup, "member_popup"));
        }
        if (ImConstants.openLottery) {
            popBeans.add(new MainPopBean(R.mipmap.ic_member_popup, "luck_inlet"));
        }
        // Each page inflates luck_pan_inlets. A luck_inlet entry shows the inlet view and hides
        // the image; every other entry shows its image resource.
        banner.setImageLoader(new BeanLoaderInterface() {
            @Override
            public View createImageView(Context context) {
                return LayoutInflater.from(mContext).inflate(R.layout.luck_pan_inlets, null);
            }

            @Override
            public void displayImage(Context context, Object path, View imageView) {
                MainPopBean bean = (MainPopBean) path;
                View luckInlet = imageView.findViewById(R.id.luck_inlet);
                ImageView luckImage = imageView.findViewById(R.id.luck_image);
                luckInlet.setVisibility("luck_inlet".equals(bean.getType()) ? View.VISIBLE : View.GONE);
                luckImage.setVisibility("luck_inlet".equals(bean.getType()) ? View.GONE : View.VISIBLE);
                if ("member_popup".equals(bean.getType())) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) luckImage.getLayoutParams();
                    // Negative start and end margins widen the member popup image by 5 pixels on
                    // each side.
                    layoutParams.setMarginStart(-5);
                    layoutParams.setMarginEnd(-5);
                    luckImage.setLayoutParams(layoutParams);
                }
                if (!"luck_inlet".equals(bean.getType())) {
                    ImgLoader.display(mContext, bean.getRes(), luckImage);
                }
            }
        });
        banner.setOnBannerListener(position -> {
            onBannerItemClick(position);
        });
        banner.setVisibility(View.VISIBLE);
        banner.setImages(popBeans);
        banner.start();
    }

    /**
     * Re-applies toUserBean because the profile fetch may have replaced it after the view was
     * built. It then attaches and loads the view, and does nothing if the view is gone.
     */
    private void loadChatView() {
        if (chatView != null) {
            if (toUserBean != null) {
                chatView.setToUserBean(toUserBean);
            }
            chatView.addToParent();
            chatView.loadData();
        }
    }

    private void loadUserInfo() {
        // Refreshes the peer from the server and passes it to the chat view. A non-zero code, an
        // empty reply or an unparsable bean leaves the current peer in place.
        OneHttpUtil.getUserInfos(toUserBean.getId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    UserBean bean = JSON.toJavaObject(JSON.parseObject(info[0]), UserBean.class);
                    if (bean == null) return;
                    toUserBean = JSON.toJavaObject(JSON.parseObject(info[0]), UserBean.class);
                    if (chatView != null) {
                        chatView.setToUserBean(toUserBean);
                    }
                }
            }
        });
    }

    private void initChatView() {
        LogUtils.e("initUserBean");
        // A missing peer or a peer with an empty id shows a toast and closes the screen before any
        // view is built.
        if (toUserBean == null || TextUtils.isEmpty(toUserBean.getId())) {
            ToastUtils.show("用户不存在");
            finish();
            return;
        }
        // Both flags default to false when the launching intent lacks them.
        follow = getIntent().getBooleanExtra("follow", false);
        black = getIntent().getBooleanExtra("black", false);
        LogUtils.e(GsonHolder.getSingletonGson().toJson(toUserBean));
        // On a repeated init, the existing chat view is re-bound to the new peer instead
        // of a second view being created.
        if (chatView == null) {
            chatView = new ChatRoomView(mContext, containerView, toUserBean, follow, black);
        } else {
            chatView.setBean(toUserBean, toUserBean.getId(), follow, black);
        }
        chatView.setActionListener(new ChatActionListener() {
            @Override
            public void onVoiceInputClick() {

            }

            @Override
            public ViewGroup getImageParentView() {
                return rootView;
            }

            @Override
            public void onPopupWindowChanged(int height) {
                // Popup window height goes through the same margin path as the keyboard height.
                applyBottomMargin(height);
            }

            @Override
            public void onCloseClick() {
                // Close skips chatView.back and goes straight to release and the platform back
                // handling.
                superBackPressed();
            }

            @Override
            public void onChooseImageClick() {
                requestGalleryPermission();
            }

            @Override
            public void onLocationClick() {
                requestLocationPermission();
            }

            @Override
            public void onCameraClick() {
                requestCameraPermission();
            }

            @Override
            public void onGiftClick() {
                // The gift dialog targets the peer id with session id "0". This activity is its
                // listener, so its charge action lands in onChargeClick.
                if (toUserBean == null) {
                    return;
                }
                GiftDialog giftDialog = new GiftDialog();
                Bundle bundle = new Bundle();
                bundle.putString("liveUid", toUserBean.getId());
                bundle.putString("chatSessionId", "0");
                giftDialog.setArguments(bundle);
                giftDialog.setActionListener(ChatRoomActivity.this);
                giftDialog.show(getSupportFragmentManager(), "ChatGiftDialogFragment");
            }

            @Override
            public void onVideoChatClick() {
                // Video calls need camera and audio permission. chatType is set first so the
                // status check that follows uses it.
                chatType = 1;
                new PermissionRequester().getPermissions(ChatRoomActivity.this, PermissionRequester.CAMERA_AUDIO_PERMISSIONS, new TaskCallback() {
                    @Override
                    public void succeed() {
                        startChatByStatus();
                    }
                });
            }

            @Override
            public void onVoiceChatClick() {
                // Voice calls use chatType 2 and need only the audio and storage permission set.
                chatType = 2;
                new PermissionRequester().getPermissions(ChatRoomActivity.this, PermissionRequester.AUDIO_STORAGE_PERMISSIONS, new TaskCallback() { //录音权限
                    @Override
                    public void succeed() {
                        startChatByStatus();
                    }
                });
            }

            @Override
            public void onVoiceClick() {
                new PermissionRequester().getPermissions(ChatRoomActivity.this, PermissionRequester.AUDIO_STORAGE_PERMISSIONS, new TaskCallback() { //录音权限
                    @Override
                    public void succeed() {
                        // Voice recording starts only after audio permission is granted.
                        chatView.clickVoiceRecord();
                    }
                });
            }
        });


        // The chat background is loaded from the peer's avatar.
        chatView.loadBg(toUserBean.getAvatar());

        // The "admin" and ImConstants.SYSTEM_ID peers skip the profile fetch and the lottery
        // float, and their view loads at once. For other peers, a successful fetch replaces the
        // peer, sets the global lottery flag from is_open_lottery and shows the float when
        // getSax() is 1.
        if (!"admin".equals(toUserBean.getId()) && !ImConstants.SYSTEM_ID.equals(toUserBean.getId())) {
            OneHttpUtil.getUserInfos(toUserBean.getId(), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0 && info.length > 0) {
                        UserBean bean = JSON.toJavaObject(JSON.parseObject(info[0]), UserBean.class);
                        if (bean != null) {
                            ChatRoomActivity.this.toUserBean = JSON.toJavaObject(JSON.parseObject(info[0]), UserBean.class);
                            ImConstants.openLottery = bean.getIs_open_lottery() == 1;
                            if (UserManager.getInstance().getSax() == 1) {
                                showLuckPanFloat();
                            }
                        }
                    }
                    // Runs outside the code check, so the view loads on any reply, and the error
                    // path below loads it too.
                    loadChatView();
                }

                @Override
                public void onError() {
                    super.onError();
                    loadChatView();
                }
            });
        } else {
            loadChatView();
        }
    }

    private void onBannerItemClick(int position) {
        // Positions out of range for popBeans are ignored.
        if (popBeans == null || position < 0 || position >= popBeans.size()) return;
        MainPopBean bean = popBeans.get(position);
        if (bean == null) return;
        // member_popup opens the VIP screen and first_charge_popup fetches the offer. Any other
        // type, which is luck_inlet here, fetches the lottery data.
        if ("member_popup".equals(bean.getType())) {
            ARouter.getInstance().build("/main/VipActivity").navigation();
        } else if ("first_charge_popup".equals(bean.getType())) {
            getFirstCharge();
        } else {
            getLuckPanData();
        }
    }

    private void startKeyboardHelper() {
        // Runs 500 ms after init through a post, so the helper may already have been released and
        // set to null.
        if (keyboardHelper != null) {
            keyboardHelper.start();
        }
    }

    /**
     * Layout is changed only when the margin differs, which avoids repeated layout passes. After a
     * change, the list scrolls to the bottom so the newest message stays in view. The cast
     * requires rootView to sit in a FrameLayout.
     */
    private void applyBottomMargin(int height) {
        if (rootView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            if (lp.bottomMargin != height) {
                lp.bottomMargin = height;
                rootView.setLayoutParams(lp);
                if (chatView != null) {
                    chatView.scrollToBottom();
                }
            }
        }
    }

    /**
     * 幸运大转盘
     */
    private void showLuckPanFloat() {
        // System and admin peers never get the float, and neither does a user whose getSax() is 2.
        if ("admin".equals(toUserBean.getId()) || ImConstants.SYSTEM_ID.equals(toUserBean.getId())) {
            EasyFloat.dismiss("luck_pan");
            return;
        }
        if (UserManager.getInstance().getSax() == 2) {
            EasyFloat.dismiss("luck_pan");
            return;
        }
        // A float that is already on screen is left as it is, so showing it again does not rebuild
        // the banner.
        if (EasyFloat.isShow("luck_pan")) {
            return;
        }
        // Same empty-banner condition as setupBanner. Otherwise the float is built on first use,
        // and on later calls the cached float is shown again.
        if (UserManager.getInstance().isPayVip() && UserManager.getInstance().isInitIalCharge() && !ImConstants.openLottery) {
            EasyFloat.dismiss("luck_pan", true);
        } else {
            if (EasyFloat.getFloatView("luck_pan") == null) {
                // The vertical offset is three quarters of the screen height minus 150; on a
                // 2000-pixel-tall screen that puts the float 1350 pixels down, against the end
                // edge.
                EasyFloat.with(mContext)
                        .setLayout(R.layout.main_pop)
                        .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                        .setImmersionStatusBar(true)
                        .setGravity(Gravity.END, 0, ScreenUtil.getScreenHeight(mContext) * 3 / 4 - 150)
                        .setTag("luck_pan")
                        .registerCallbacks(new MyOnFloatCallbacks() {
                            @Override
                            public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                                if (view != null) {
                                    // The delete button is made invisible rather than gone, so it
                                    // keeps its space in the layout. The banner is then filled by
                                    // setupBanner.
                                    banner = view.findViewById(R.id.banner);
                                    banner.setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.btn_banner_del).setVisibility(View.INVISIBLE);
                                    setupBanner();
                                }
                            }
                        })
                        .show();
            } else {
                LogUtils.e("setBanner---show");
                EasyFloat.show("luck_pan");
            }
        }
    }

    private void requestCameraPermission() {
        // The camera opens only after camera and storage permission are granted.
        new PermissionRequester().getPermissions(ChatRoomActivity.this, PermissionRequester.CAMERA_STORAGE_PERMISSIONS, new TaskCallback() {
            @Override
            public void succeed() {
                openCamera();
            }
        });
    }

    /**
     * Extras written here are read back under the same keys in init and initChatView.
     */
    public static void forward(Context context, UserBean userBean, boolean follow, boolean black, boolean fromUserHome) {
        // userBean travels as a Parcelable extra and comes back through getParcelableExtra in
        // init.
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("userBean", userBean);
        intent.putExtra("follow", follow);
        intent.putExtra("black", black);
        intent.putExtra("imFromUserHome", fromUserHome);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_room;
    }

    @Override
    protected void init() {
        LogUtils.e("main");
        Intent intent = getIntent();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UserBean userBean = intent.getParcelableExtra("userBean");
        // Without a peer extra, init returns before any view or helper is set up, though the
        // EventBus registration already made stays in place.
        if (userBean == null) {
            return;
        }
        toUserBean = userBean;
        fromUserHome = intent.getBooleanExtra("imFromUserHome", false);
        rootView = findViewById(R.id.root);
        containerView = findViewById(R.id.container);

        // The previous helper is released before a new one is made, so repeated inits do not leave
        // two helpers watching the content view.
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        keyboardHelper = new KeyboardHeightUtil(mContext, findViewById(android.R.id.content), this);
        // The helper is created now but started 500 ms later from the root view's message queue.
        rootView.postDelayed(() -> startKeyboardHelper(), 500);

        /**记录打开聊天界面**/
        ChatMusicConfig.getInstance().setOpenChatActivity(true);
        // The chat-open flag set above is cleared again on back, on superBackPressed and in
        // onDestroy.
        initChatView();
    }

    public boolean isFromUserHome() {
        return fromUserHome;
    }

    @Override
    public boolean isSoftInputShowed() {
        if (keyboardHelper != null) {
            return keyboardHelper.isSoftInputShowed();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing extras fall back to 0 or null, so an intent without them fails the check below.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            int scale = data.getIntExtra("scale", 0);
            String address = data.getStringExtra("address");
            // A missing position (0, 0), a non-positive scale or an empty address is treated as a
            // failed pick and nothing is sent.
            if ((lat == 0 && lng == 0) || scale <= 0 || TextUtils.isEmpty(address)) {
                ToastUtils.show(StringResources.getString(R.string.im_get_location_failed));
                return;
            }
            if (chatView != null) {
                chatView.sendLocation(lat, lng, scale, address);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the chat view while it exists. The chat-open flag is cleared either
        // way, even if the view handled back without leaving the screen.
        if (chatView != null) {
            chatView.back();
        } else {
            superBackPressed();
        }
        ChatMusicConfig.getInstance().setOpenChatActivity(false);
    }

    @Override
    public void onChargeClick() {
        AppRouter.forwardMyCoin();
    }

    @Override
    protected void onDestroy() {
        // release guards each step and nulls its fields, so running it again after
        // superBackPressed does not act on the helper, EventBus registration or chat view a second
        // time.
        release();
        ChatMusicConfig.getInstance().setOpenChatActivity(false);
        super.onDestroy();

    }

    /**
     * Collects the real paths of picked or captured media and sends them to the chat view as one
     * image batch. When the chat view is gone, nothing is collected or sent.
     */
    private class MediaResultListener implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            List<String> files = new ArrayList<>();
            for (LocalMedia media : result) {
                if (chatView != null) {
                    LogUtils.e("图片地址----》" + media.getRealPath());
                    files.add(media.getRealPath());
                }
            }
            if (chatView != null) chatView.sendImage(files);
        }

        @Override
        public void onCancel() {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitMainBannerEvent(ChargeSuccessEvent bean) {
        setupBanner();
    }

    @Override
    public void onKeyBoardHeightChanged(int keyboardHeight, int bottomMargin) {
        if (paused) {
            return;
        }
        applyBottomMargin(bottomMargin);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored before init runs, because init reads its extras through
        // getIntent.
        setIntent(intent);
        LogUtils.e("onNewIntent");
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the screen as paused before the chat view is told to pause.
        paused = true;
        if (chatView != null) {
            chatView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the paused flag so keyboard margins and gift animations resume.
        paused = false;
        if (chatView != null) {
            chatView.onResume();
        }
        LogUtils.e("onResume");
    }

    /**
     * Shows a received gift animation unless the screen is paused. The animation view is created
     * and attached to rootView on the first gift and reused after that.
     */
    public void showGift(ChatReceiveGiftBean bean) {
        if (paused) {
            return;
        }
        if (giftAnimView == null) {
            giftAnimView = new GiftAnimView(mContext, rootView);
            giftAnimView.addToParent();
        }
        giftAnimView.showGiftAnim(bean);
    }

    /**
     * Starts a call with this user as the anchor side. On code 0 with data, it builds a ChatParam
     * from the reply's type, showid as the session id and total as the price, adds the peer's id,
     * avatar and name, and opens the dial screen. Code 0 with an empty reply does nothing, and any
     * other code shows the message.
     */
    public void chatAncToAudStart() {
        if (toUserBean == null) {
            return;
        }
        LiveApi.chatAncToAudStart2(toUserBean.getId(), chatType, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0 && toUserBean != null) {
                        JSONObject object = JSON.parseObject(info[0]);
                        ChatParam param = new ChatParam();
                        param.setAnchor(true);
                        param.setAnchorActive(true);
                        param.setChatType(object.getIntValue("type"));
                        param.setAudienceId(toUserBean.getId());
                        param.setAvatar(toUserBean.getAvatar());
                        param.setName(toUserBean.getUserNiceName());
                        param.setSessionId(object.getString("showid"));
                        param.setPrice(object.getString("total"));
                        AppRouter.forwardDialVideo(param);
                    }
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Starts a call with this user on the audience side, passing the peer's anchor level as well.
     * Code 800 shows its message only when that message is non-empty, while any other failure code
     * always shows it.
     */
    public void chatAudToAncStart() {
        if (toUserBean == null) {
            return;
        }
        LiveApi.chatAudToAncStart(toUserBean.getId(), chatType, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    if (info.length > 0 && toUserBean != null) {
                        JSONObject object = JSON.parseObject(info[0]);
                        ChatParam param = new ChatParam();
                        param.setAnchor(false);
                        param.setAnchorActive(true);
                        param.setChatType(object.getIntValue("type"));
                        param.setAudienceId(toUserBean.getId());
                        param.setAvatar(toUserBean.getAvatar());
                        param.setName(toUserBean.getUserNiceName());
                        param.setAnchorLevel(toUserBean.getLevelAnchor());
                        param.setSessionId(object.getString("showid"));
                        param.setPrice(object.getString("total"));
                        AppRouter.forwardDialVideo(param);
                    }
                } else if (code == 800) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Releases everything and clears the chat-open flag before the platform back handling closes
     * the screen.
     */
    public void superBackPressed() {
        release();
        ChatMusicConfig.getInstance().setOpenChatActivity(false);
        super.onBackPressed();
    }

    /**
     * Shows the first-charge offer; its receive button opens the recharge screen.
     */
    private void getFirstCharge() {
        // The offer is parsed from the first reply entry. A failed request shows the server
        // message instead of the dialog.
        LiveApi.getImInitialCharge(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    new FirstChargeDialog(mContext)
                            .setFirstChargeBean(GsonHolder.getSingletonGson().fromJson(info[0], FirstChargeBean.class))
                            .setListener(dialog -> {
                                dialog.dismiss();
                                AppRouter.forwardMyCoin();
                            }).show();
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @SingleClick
    private void getLuckPanData() {
        LiveApi.getLotteryRule(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    LuckPanDataBean data = GsonHolder.getSingletonGson().fromJson(info[0], LuckPanDataBean.class);
                    if (data == null) return;
                    if (data.isOpenLottery()) {
                        new LuckPanDialog(mContext)
                                .setData(data)
                                .setBackgroundDimAmount(0.8f)
                                .setListener(sign -> reloadUserInfo(sign)).show();
                    } else {
                        ImConstants.openLottery = false;
                        ToastUtils.show(data.getErrorMsg());
                        EasyFloat.dismiss("luck_pan");
                    }
                }
            }

            // Refreshes the peer profile through loadUserInfo after the wheel dialog reports back.
            private void reloadUserInfo(boolean signBack) {

                loadUserInfo();

            }
        });
    }

    /**
     * The chat view records its last message before it is released. Setting the helper and view
     * fields to null makes later callbacks and a second release skip them.
     */
    private void release() {
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (chatView != null) {
            chatView.refreshLastMessage();
            chatView.release();
        }
        EasyFloat.dismiss("luck_pan");
        keyboardHelper = null;
        chatView = null;
    }
}
