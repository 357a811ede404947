/*
 * Shows a user's profile page for the toUid intent extra and lets the viewer follow them, copy
 * their ID, edit a remark name, toggle the blacklist, open a chat room, or start a video or voice
 * call. init finds the views, builds the two horizontal lists and loads the profile with
 * UserApi.getUserHome. The JSON result flows through bindUser into the shared user field, which
 * every click handler reads and which stays null until the first load succeeds. Saving a remark
 * posts a RemarksMsgEvent that this activity also subscribes to, so the profile is reloaded
 * afterward. Scrolling switches the title bar between a transparent and a white style.
 */
package com.ralvafen.main.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hjq.shape.view.ShapeTextView;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.activity.ImagePreviewActivity;
import com.ralvafen.common.bean.PhotoBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.WallBean;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import app.config.UserManager;
import app.adapter.PhotoAdapter;
import app.adapter.TrendsAdapter;
import api.UserApi;
import chat.ChatHelper;
import app.dialog.BaseDialog;
import app.dialog.InputDialog;
import app.dialog.ListPopupDialog;
import app.event.RemarksMsgEvent;
import chat.ChatApi;
import live.api.LiveApi;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  个人主页
 */

@Route(path = "/main/UserHomeActivity")
public class UserHomeActivityText extends AbsActivity implements View.OnScrollChangeListener {
    private RecyclerView newsRecycler; // 最新动态
    private TextView nameText;// 姓名
    private DrawableTextView idText;
    private TextView titleText;
    private DrawableTextView cityText;
    /**
     * User ID from the intent extra; init finishes the activity when it is empty, so the methods
     * below can rely on it being set.
     */
    private String toUid;
    private DrawableTextView identityText;
    private TextView remarksText;// 备注
    private View titleBar;
    private ImageView moreOptionButton;// 更多
    private TrendsAdapter newsAdapter;
    private PhotoAdapter photoAdapter;
    private DrawableTextView attentionButton;//关注
    private LinearLayout sayHelloView;//打招呼
    private DrawableTextView videoButton;//视频通话
    private DrawableTextView voiceButton;//语音通话
    private RelativeLayout bottomView;// 底部视图
    private Banner banner;// 顶部轮播图
    private ConstraintLayout newsView; // 最新动态视图
    private TextView onlineText;// 在线时间
    private DrawableTextView moreText;// 更多动态
    private ShapeTextView signatureText;// 签名
    private TextView ageText;// 年龄
    private TextView weightText;// 体重
    private TextView emotionText;// 情感
    private TextView heightText;// 身高
    private TextView educationText;// 学历
    private TextView careerText;// 工作
    private TextView incomeText;// 收入
    private LinearLayout albumView; // 相册视图
    private RecyclerView albumRecycler; // 相册
    private NestedScrollView scrollView;// 滚动视图
    private ImageView backButton;
    /**
     * Parsed profile, replaced by bindUser and onRemarksMsgEvent; it is null until the first
     * successful load, which is why onClick and showOptionsDialog return early on null.
     */
    private UserBean user;
    /**
     * Created lazily on the first call attempt after permissions are granted, then reused for
     * later video and voice calls.
     */
    private ChatHelper chatHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_home;
    }

    /**
     * Asks the server to toggle following and stores the returned state on user; a result of 1 or
     * 2 is shown as followed, the same rule bindUser applies to the isattent field, and any other
     * value as not followed.
     */
    private void toggleAttention() {
        CommonHttpUtil.setAttention(toUid, new CommonCallback<Integer>() {
            @Override
            public void callback(Integer ret) {
                user.setAttent(ret);
                setFollow(ret == 1 || ret == 2);
            }
        });
    }

    /**
     * Fetches the profile for toUid and binds only the first element of info, and only when the
     * server returns code 0; other codes and empty responses leave the page unchanged.
     */
    private void loadUserHome() {
        UserApi.getUserHome(toUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    bindUser(JSON.parseObject(info[0]));
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initAdapters() {
        banner = findViewById(R.id.banner);// 顶部轮播

        // One decoration instance is shared by the news list and the album list; it only adds
        // spacing offsets and draws nothing.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mContext,0, 8f, 8f);
        spaceItemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        newsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        newsRecycler.addItemDecoration(spaceItemDecoration);
        newsAdapter = new TrendsAdapter(this);
        newsAdapter.setOnItemClickListener((mRecyclerView, mItemView, position) -> {
            onNewsItemClick(mRecyclerView, mItemView, position);
        });
        // 设置附加到 RecyclerView 控件上
        newsRecycler.setAdapter(newsAdapter);

        albumRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        albumRecycler.addItemDecoration(spaceItemDecoration);
        photoAdapter = new PhotoAdapter(this);
        photoAdapter.setOnItemClickListener((mRecyclerView, mItemView, position) -> {
            onPhotoItemClick(mRecyclerView, mItemView, position);
        });
        // 设置附加到 RecyclerView 控件上
        albumRecycler.setAdapter(photoAdapter);
        // Registering here lets onRemarksMsgEvent receive remark changes, including those this
        // page posts itself; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册,防止重复注册
        }
    }

    /**
     * Hands the news adapter's data list straight to the preview, so the clicked position indexes
     * the same item inside it.
     */
    private void onNewsItemClick(RecyclerView mRecyclerView, View mItemView, int position) {
        ImagePreviewActivity.start(mContext, newsAdapter.getData(), position);
    }

    /**
     * Maps each PhotoBean to its thumbnail URL in adapter order, so the clicked position points at
     * the same photo in the preview.
     */
    private void onPhotoItemClick(RecyclerView mRecyclerView, View mItemView, int position) {
        List<String> list = new ArrayList<>();
        for (PhotoBean item : photoAdapter.getData()) {
            list.add(item.getThumb());
        }
        ImagePreviewActivity.start(mContext, list, position);
    }

    @Override
    protected void init() {
        // Without a target user there is nothing to show, so the page closes before any view
        // lookup or request.
        toUid = getIntent().getStringExtra("toUid");
        if (TextUtils.isEmpty(toUid)) {
            finish();
            return;
        }
        titleBar = findViewById(R.id.common_title);
        titleText = findViewById(R.id.title);
        setTitleBar(titleBar);
        nameText = findViewById(R.id.name);
        identityText = findViewById(R.id.identity);
        cityText = findViewById(R.id.city);
        idText = findViewById(R.id.id_val);
        remarksText = findViewById(R.id.remarks_val);
        backButton = findViewById(R.id.btn_back);
        moreOptionButton = findViewById(R.id.btn_option_more);
        videoButton = findViewById(R.id.video);
        voiceButton = findViewById(R.id.voice);
        attentionButton = findViewById(R.id.atten);
        sayHelloView = findViewById(R.id.say_hello);
        bottomView = findViewById(R.id.botton_view);
        onlineText = findViewById(R.id.on_line);
        newsView = findViewById(R.id.latest_news_view);
        moreText = findViewById(R.id.more);
        newsRecycler = findViewById(R.id.latest_news_recycler);
        signatureText = findViewById(R.id.signature);
        ageText = findViewById(R.id.user_age);
        weightText = findViewById(R.id.user_weight);
        emotionText = findViewById(R.id.user_emotion);
        heightText = findViewById(R.id.user_height);
        educationText = findViewById(R.id.user_education);
        careerText = findViewById(R.id.user_career);
        incomeText = findViewById(R.id.user_monthly_income);
        albumView = findViewById(R.id.alumb_view);
        albumRecycler = findViewById(R.id.alumb_recycler);
        scrollView = findViewById(R.id.NestedScrollView);
        // On one's own profile the bottom action bar and the more-options button are hidden, which
        // removes the follow, call, chat and blacklist entry points.
        boolean self = toUid.equals(UserManager.getInstance().getUid());// 是否是自己
        bottomView.setVisibility(self?View.GONE:View.VISIBLE);

        // All these listeners route to onClick, which dispatches on the view ID.
        idText.setOnClickListener(this);
        remarksText.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        sayHelloView.setOnClickListener(this);
        moreOptionButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        backButton.setImageDrawable(getDrawable(R.mipmap.ic_user_home_back1));
        moreOptionButton.setVisibility(self?View.GONE:View.VISIBLE);
        moreOptionButton.setImageDrawable(getDrawable(R.mipmap.ic_user_home_more1));

        if (TextUtils.isEmpty(toUid)) {
            return;
        }

        // The adapters must exist before loadUserHome runs, because its callback passes data to
        // newsAdapter and photoAdapter inside bindUser.
        initAdapters(); // 适配器
        loadUserHome();// 加载数据
        scrollView.setOnScrollChangeListener(this); // 滚动事件
    }

    /**
     * Swaps only the top drawable of the follow button between the followed and not-followed
     * icons; the null check covers calls made before init has found the view.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void setFollow(boolean hasFollow) {
        if (attentionButton != null) {
            attentionButton.setTopDrawable(getDrawable(hasFollow ? R.mipmap.ic_user_home_atten1 : R.mipmap.ic_user_home_atten0));
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Clicks that arrive before the profile has loaded are ignored, since every branch below
        // reads user.
        if (user == null) {
            return;
        }
        if (v.getId() == R.id.id_val) {
            this.copyToClipboard(user.getId()); // 复制粘贴
        }
        if (v.getId() == R.id.remarks_val) {
            // Opens an input dialog prefilled with the current remark; the entered text goes to
            // UserHomeNameListener, which is given this activity.
            new InputDialog(mContext)
                    .setContent(user.getRemarks())
                    .setTitle(com.ralvafen.im.R.string.modify_remarks)
                    .setMessageHint("请输入备注名称")
                    .setListener(new UserHomeNameListener(this))
                    .show();
        }
        if (v.getId() == R.id.more){
            // Opens the full dynamics list, titled with the nickname inserted into the dynamic_mys
            // format string.
            MyDynamicActivity.forward(mContext, user.getId(),
                    String.format(StringResources.getString(R.string.dynamic_mys), user.getUserNiceName()));
        }
        // The video button passes call type 1 and the voice button passes 2; both calls start only
        // after camera and audio permissions are granted.
        if (v.getId() == R.id.video) {
            new PermissionRequester().getPermissions(mContext, PermissionRequester.CAMERA_AUDIO_PERMISSIONS, new TaskCallback() {
                @Override
                public void succeed() {
                    if (chatHelper == null) { // 视频服务
                        chatHelper = new ChatHelper(mContext);
                    }
                    chatHelper.checkChatStatus(user.getId(), 1, user);
                }
            });
        }
        if (v.getId() == R.id.voice) {
            new PermissionRequester().getPermissions(mContext, PermissionRequester.CAMERA_AUDIO_PERMISSIONS, new TaskCallback() {
                @Override
                public void succeed() {
                    if (chatHelper == null) { // 视频服务
                        chatHelper = new ChatHelper(mContext);
                    }
                    chatHelper.checkChatStatus(user.getId(), 2, user);
                }
            });
        }
        if (v.getId() == R.id.atten) {
            toggleAttention();
        }
        if (v.getId() == R.id.say_hello) {
            // Opens the chat room with the follow and blacklist flags currently held in user.
            ChatRoomActivity.forward(mContext,user,user.isFollowing(),user.isBlacking(),true);
        }
        if (v.getId() == R.id.btn_option_more) {
            showOptionsDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and cancels pending requests by tag before the superclass
        // tears the activity down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);// 注销
        }
        LiveApi.cancel("setAttention");
        LiveApi.cancel("Im.SetRemarks");
        ChatApi.cancel("setBlack");
        ChatApi.cancel("getUserHome");
        super.onDestroy();
    }

    /**
     * Reacts to any RemarksMsgEvent, including one posted by saveRemarks or submitRemarks, by
     * reloading the whole profile instead of reading the event's fields; on success it rebinds,
     * then sets the remark label and its visibility again from a freshly parsed UserBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarksMsgEvent(RemarksMsgEvent event) {
        UserApi.getUserHome(toUid, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    bindUser(JSON.parseObject(info[0]));
                    user = JSON.toJavaObject(JSON.parseObject(info[0]), UserBean.class);
                    remarksText.setText(user.getRemarksVal());
                    remarksText.setVisibility(TextUtils.isEmpty(user.getRemarks()) ? View.GONE : View.VISIBLE);
                }
            }
        });
    }


    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bar keeps its expanded style until 10 px of scroll: at scrollY 9 it stays
        // translucent with an empty title and the back1/more1 icons; at 10 it turns white, shows
        // the nickname once user is loaded, and switches to the back0/more0 icons.
        boolean isShowTitle = scrollY >= 10;
        titleBar.setBackgroundColor(getColor(isShowTitle ? R.color.color_FFFFFF : R.color.translucent));
        titleText.setText(user != null && isShowTitle?user.getUserNiceName():"");
        backButton.setImageDrawable(getDrawable(isShowTitle ? R.mipmap.ic_user_home_back0 : R.mipmap.ic_user_home_back1));
        moreOptionButton.setImageDrawable(getDrawable(isShowTitle ? R.mipmap.ic_user_home_more0 : R.mipmap.ic_user_home_more1));
    }

    /**
     * Sends the new remark; only on code 0 does it close the dialog, update user and the label,
     * and broadcast a RemarksMsgEvent, so a failed save leaves the dialog open. The server message
     * is shown as a toast in both cases.
     */
    void saveRemarks(BaseDialog dialog, String remarks) {
        CommonHttpUtil.setRemarks(toUid, remarks, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    dialog.dismiss();
                    user.setRemarks(remarks);
                    remarksText.setText(user.getRemarksVal());
                    RemarksMsgEvent event = new RemarksMsgEvent();
                    event.setTouid(toUid);
                    event.setRemarks(remarks);
                    EventBus.getDefault().post(event);
                }
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Index 0 is the first entry built by showOptionsDialog, the blacklist toggle; any other index
     * is the remark entry and opens the remark input dialog.
     */
    void handleBlackOption(BaseDialog dialog, int index, String text) {
        if (index == 0) {
            CommonHttpUtil.setBlack(toUid, new CommonCallback<Integer>() {
                @Override
                public void callback(Integer ret) {
                    // Stores the returned blacklist state on user so later reads of user see it.
                    if (user != null) {
                        user.setIsblack(ret);
                    }
                }
            });
        } else {
            new InputDialog(mContext). setContent(user.getRemarks())  // 设置内容
                    .setTitle(com.ralvafen.im.R.string.modify_remarks)  // 修改备注
                    .setMessageHint("请输入备注名称")
                    .setListener(new UserHomeInputListener(this))
                    .show();
        }
    }

    /**
     * Follows the same flow as saveRemarks: dismiss, update and broadcast only on code 0, and
     * always show the server message as a toast.
     */
    void submitRemarks(BaseDialog dialog, String remarks) {
        CommonHttpUtil.setRemarks(toUid, remarks, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    dialog.dismiss();
                    user.setRemarks(remarks);
                    remarksText.setText(user.getRemarksVal());// 备注名称
                    RemarksMsgEvent event = new RemarksMsgEvent();
                    event.setTouid(toUid);
                    event.setRemarks(remarks);
                    EventBus.getDefault().post(event);
                }
                ToastUtils.show(msg);
            }
        });
    }

    private void previewImages(List list, int index) {
        ImagePreviewActivity.start(mContext, list, index);
    }

    /**
     * Builds the two labels from the current user state; their order fixes the indices that
     * handleBlackOption checks.
     */
    private void showOptionsDialog() {
        if (user == null) {// 空指针
            return;
        }
        new ListPopupDialog(this)
                .setList(Arrays.asList(
                        getString(user.getBlackingString()),// 加入黑名单或踢出黑名单
                        getString(user.getRemarksEnd())))   // 添加备注或修备注
                .setListener(new UserHomeOptionListener(this)).show();
    }

    private void setupBanner(List<WallBean> list) {
        if (list != null && banner != null) {
            // An empty list, like a null one, returns early and leaves any images already in the
            // banner unchanged.
            if (list.size() == 0) {
                return;
            }
            // Filled in the same order as list, so a banner position picks the matching thumbnail
            // for the preview.
            List photoUrls = new ArrayList();

            // 收集图片地址
            for (WallBean item : list) {
                photoUrls.add(item.getThumb());
            }

            // 设置Banner带网络图片
            banner.setImageLoader(new ImageLoader() {
                //回调加载视图
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // The banner is given WallBean objects through setImages, so each path here is
                    // cast back to WallBean to read its thumbnail.
                    ImgLoader.display(mContext, ((WallBean) path).getThumb(), imageView);
                }
            });
            banner.setIndicatorGravity(7);

            //点击banner回调
            banner.setOnBannerListener(position -> previewImages(photoUrls, position));
            banner.setImages(list);
            banner.start();
        }
    }

    /**
     * Fills the detail fields straight from the bean's getters; ageText shows the birthday string
     * as it is given.
     */
    private void showUserInfo(UserBean user) {
        signatureText.setText(user.getSignature()); // 签名
        ageText.setText(user.getBirthday());        // 年龄
        weightText.setText(user.getWeight());       // 体重
        emotionText.setText(user.getGanqinggaikuang()); // 情感状况
        heightText.setText(user.getHeight());           // 身高
        educationText.setText(user.getXueli());         // 学历
        careerText.setText(user.getPosition());         // 职业
        incomeText.setText(user.getYueshouru());        // 月收入
    }

    private void bindUser(JSONObject info) {
        if (info == null) {
            return;
        }
        // this.user is replaced before the null check, so a conversion that yields null also
        // leaves user null, and onClick then ignores clicks.
        UserBean user = JSON.toJavaObject(info, UserBean.class);
        this.user = user;
        if (user == null) {
            return;
        }
        nameText.setText(user.getUserNiceName());
        // VIP users get a red nickname both in the header and in the collapsed title; others get
        // white here and dark in the title.
        nameText.setTextColor(ContextCompat.getColor(mContext, user.isVip() ? R.color.red : R.color.color_FFFFFF));// 字体颜色
        identityText.setLeftDrawable(user.getAuthDr());
        identityText.setRightDrawable(user.getAuthDrs1());
        // INVISIBLE rather than GONE keeps the badge's space in the layout when auth is 0 or less.
        identityText.setVisibility(user.getAuth() > 0 ? View.VISIBLE : View.INVISIBLE);
        titleText.setTextColor(ContextCompat.getColor(mContext, user.isVip() ? R.color.red : R.color.color_131313));
        idText.setText(user.getIds());
        remarksText.setText(user.getRemarksVal());
        remarksText.setVisibility(TextUtils.isEmpty(user.getRemarks()) ? View.GONE : View.VISIBLE);
        cityText.setText(user.getCity());
        onlineText.setVisibility(TextUtils.isEmpty(user.getLast_online_time()) ? View.GONE : View.VISIBLE);

        // Follow state comes from the raw isattent field, treating 1 or 2 as followed, the same
        // rule toggleAttention uses.
        boolean hasFollow = info.getIntValue("isattent") == 1 || info.getIntValue("isattent") == 2;// 关注
        setFollow(hasFollow); // 设置关注图标

        // Banner photos come from the photos_list field parsed as WallBean, which is separate from
        // the album list in user.getPhoto().
        if (info.getString("photos_list") != null) {
            setupBanner(JSON.parseArray(info.getString("photos_list"), WallBean.class));
        }

        // Each section is hidden when its list is empty, but its adapter still receives the list.
        newsView.setVisibility(user.getNew_dynamics().size() > 0 ? View.VISIBLE : View.GONE);  // 存在最新动态
        newsAdapter.setData(user.getNew_dynamics());
        albumView.setVisibility(user.getPhoto().size() > 0 ? View.VISIBLE : View.GONE); // 相册
        photoAdapter.setData(user.getPhoto());

        showUserInfo(user);  // 个人详细信息
    }

    private void copyToClipboard(String id) {
        ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", id));
        ToastUtils.show(getString(R.string.copy_success));
    }
}
