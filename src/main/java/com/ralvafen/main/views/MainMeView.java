/*
 * Shows the signed-in user's "me" page: a profile header plus three menu lists, a four-column top
 * grid, a service list and an authentication list. init() looks up the views and wires the clicks,
 * then reads the user bean from UserManager, builds each list from it and binds the header. Each
 * list item carries a type code, and its click handler dispatches on that code rather than on
 * position, so a builder can add, drop or reorder items without breaking the clicks. loadData()
 * fetches fresh base info and passes it to bindUser, which redraws the header and rebuilds the
 * lists that depend on the user. The paused flag, set in onPause and read in onResume, makes the
 * page refetch only when it comes back from a pause while it is showing.
 */
package com.ralvafen.main.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.view.ShapeView;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.activity.AuthActivity;
import com.ralvafen.main.activity.FollowFansActivity;
import com.ralvafen.main.activity.GiftCabActivity;
import com.ralvafen.main.activity.InviteFriendsActivity;
import com.ralvafen.main.activity.MyDynamicActivity;
import com.ralvafen.main.activity.MyPhotoActivity;
import com.ralvafen.main.activity.MyWallActivity;
import com.ralvafen.main.activity.SettingActivity;
import com.ralvafen.main.activity.SettingsChatActivity;
import com.ralvafen.main.activity.TemptingMeActivity;
import com.ralvafen.main.activity.WalletActivity;
import com.ralvafen.main.bean.MainMeListBean;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MeAdapter;
import app.adapter.MeMesAdapter;
import api.UserApi;
import app.base.BaseViewHolder;
import app.config.UserManager;
import app.util.AppRouter;
import app.util.DensityUtils;
import app.util.StringResources;
import app.util.StringUtils;
import app.util.ToastUtils;

/**
 * Lazily loaded page view that is also the single click listener for every header button
 * registered in init().
 */
public class MainMeView extends LazyLoadView implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView liveIconView;
    private View vipView;
    private DrawableTextView idView;
    private TextView copyView;
    private TextView followView;
    private TextView fansView;
    private TextView heartPointView;
    private TextView signatureView;
    private View openedVipView;
    private ShapeView bgMainMe;
    private DrawableTextView openedVipTextView;
    private RecyclerView gridRecycler;
    private MeAdapter gridAdapter;
    private RecyclerView serviceRecycler;
    private MeMesAdapter serviceAdapter;
    private RecyclerView authRecycler;
    private MeMesAdapter authAdapter;
    private  View bgView;

    /**
     * Set in init() from UserManager and replaced by each bindUser call; the list builders, the
     * click handlers and copy-ID all read it, so they see whichever bean was bound last.
     */
    private UserBean userBean;
    /**
     * Starts false, so the first onResume does not refetch; only a resume that follows onPause
     * reloads.
     */
    private boolean paused;

    public MainMeView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_me;
    }
    /**
     * Order matters here: userBean must be assigned before buildTopMenuItems() runs, because that
     * builder reads getIs_invite() from it.
     */
    @Override
    public void init() {
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        liveIconView = findViewById(R.id.live_icons);
        vipView = findViewById(R.id.vip);
        idView = findViewById(R.id.id_val);
        copyView = findViewById(R.id.copy);
        followView = findViewById(R.id.follow);
        fansView = findViewById(R.id.fans);
        heartPointView = findViewById(R.id.heart_point);
        signatureView = findViewById(R.id.signature);
        openedVipView = findViewById(R.id.opened_vip);
        bgMainMe = findViewById(R.id.bg_main_me);//背景颜色
        bgView=findViewById(R.id.bg_main_mes);
        openedVipTextView = findViewById(R.id.opened_vip_text);

        findViewById(R.id.sign_in).setOnClickListener(this);
        openedVipView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        followView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        heartPointView.setOnClickListener(this);
        userBean = UserManager.getInstance().getUserBean();
        // The sign-in entry is shown only when UserManager allows it and getSexInt() is 1;
        // bindUser applies the same rule again after each refresh.
        findViewById(R.id.sign_in).setVisibility(UserManager.getInstance().isShowSignIn()&&userBean.getSexInt() == 1 ? View.VISIBLE : View.GONE);
        gridRecycler = findViewById(R.id.recyclerView);
        // Four columns and the top menu holds three or four items, so the grid fits on one row.
        gridRecycler.setLayoutManager(new GridLayoutManager(mContext,4,GridLayoutManager.VERTICAL, false));
        gridAdapter = new MeAdapter(mContext);
        gridAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            @SingleClick
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // Matches the type codes set in buildTopMenuItems (0 to 3). Because
                // getItem(position) is read, leaving out the invite item only shifts positions and
                // still routes correctly.
                if (gridAdapter.getItem(position).getType() == 0) {
                    InviteFriendsActivity.forward(mContext);

                } else if (gridAdapter.getItem(position).getType() == 1) {
                    //会员中心
                    AppRouter.forwardVip();

                } else if (gridAdapter.getItem(position).getType() == 2) {
                    //我的积分
                    openWallet();

                } else if (gridAdapter.getItem(position).getType() == 3) {
                    //充值
                    AppRouter.forwardMyCoin();

                }
            }
        });
        gridRecycler.setAdapter(gridAdapter);
        // Filled now from the bean read above; bindUser refills it only when the item count
        // changes.
        gridAdapter.setData(buildTopMenuItems());


        serviceRecycler = findViewById(R.id.MyServiceRecyclerView);

        serviceRecycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        //间距
        serviceRecycler.addItemDecoration(new SpaceItemDecoration(mContext,0,8f,13f));

        serviceAdapter=new MeMesAdapter(mContext);
        serviceAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            @SingleClick
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // Dispatches on the item's type code. buildServiceItems emits codes 8, 0, 5, 6 and
                // 10, so the row order on screen follows the builder, not this chain.
                if (serviceAdapter.getItem(position).getType() == 0) {
                    MyDynamicActivity.forward(mContext);

                }else if (serviceAdapter.getItem(position).getType() == 1) {
                    openAuthOrEdit();

                }else if (serviceAdapter.getItem(position).getType() == 2) {
                    TemptingMeActivity.forward(mContext);
                }else if (serviceAdapter.getItem(position).getType() == 3) {
                    openImpress();
                }else if (serviceAdapter.getItem(position).getType() == 4) {
                    openGiftCab();
                }else if (serviceAdapter.getItem(position).getType() == 5) {
                    MyWallActivity.forward(mContext);
                }else if (serviceAdapter.getItem(position).getType() == 6) {
                    openPhotos();
                }else if (serviceAdapter.getItem(position).getType() == 7) {
                    openSettings();
                }else if (serviceAdapter.getItem(position).getType() == 8) {
                    // Uses the bound bean's own ID, while gift cabinet and impressions use
                    // UserManager's uid.
                    AppRouter.forwardUserHome(userBean.getId());
                }else if (serviceAdapter.getItem(position).getType() == 9) {
                    //客服添加跳转地址
                    AppRouter.forwardHelp();
                }else if (serviceAdapter.getItem(position).getType() == 10) {
                    SettingsChatActivity.forward(mContext);
                }
            }
        });

        authRecycler = findViewById(R.id.MyServiceRecyclerViews1);
        authRecycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        //间距
        authRecycler.addItemDecoration(new SpaceItemDecoration(mContext,0,8f,13f));
        authAdapter=new MeMesAdapter(mContext);
        authAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            @SingleClick
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // Same dispatch on type codes as the service list, minus code 10. buildAuthItems
                // emits codes 1, 2, 3, 4 and 9.
                if (authAdapter.getItem(position).getType() == 0) {
                    MyDynamicActivity.forward(mContext);

                }else if (authAdapter.getItem(position).getType() == 1) {
                    openAuthOrEdit();

                }else if (authAdapter.getItem(position).getType() == 2) {
                    TemptingMeActivity.forward(mContext);
                }else if (authAdapter.getItem(position).getType() == 3) {
                    openImpress();
                }else if (authAdapter.getItem(position).getType() == 4) {
                    openGiftCab();
                }else if (authAdapter.getItem(position).getType() == 5) {
                    MyWallActivity.forward(mContext);
                }else if (authAdapter.getItem(position).getType() == 6) {
                    openPhotos();
                }else if (authAdapter.getItem(position).getType() == 7) {
                    openSettings();
                }else if (authAdapter.getItem(position).getType() == 8) {
                    AppRouter.forwardUserHome(userBean.getId());
                }else if (authAdapter.getItem(position).getType() == 9) {
                    AppRouter.forwardHelp();
                }
            }
        });

        // Both adapters are attached before any data is set; their lists are filled at the end of
        // init().
        serviceRecycler.setAdapter(serviceAdapter);
        authRecycler.setAdapter(authAdapter);

        if (userBean != null) {
            // When this runs, authAdapter already exists, so bindUser fills the auth list once
            // here and the line below sets it again.
            bindUser(userBean);
        }

        serviceAdapter.setData(buildServiceItems());
        authAdapter.setData(buildAuthItems(userBean.getAuth()));
    }

    /**
     * Builds the top grid. The invite item (type 0) is added only when getIs_invite() is 1.
     * Example: with getIs_invite() 0 the list is member center, points and top-up, three items;
     * with 1 it has four.
     */
    private List<MainMeListBean> buildTopMenuItems() {
        List<MainMeListBean> mListBeans = new ArrayList<>();
        if (userBean.getIs_invite() == 1) {
            mListBeans.add(new MainMeListBean(StringResources.getString(R.string.invite_friends), ContextCompat.getDrawable(mContext, R.mipmap.ic_invite_friends), 0));
        }
        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.member_center), ContextCompat.getDrawable(mContext, R.mipmap.ic_mission_center), 1));
        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.my_points), ContextCompat.getDrawable(mContext, R.mipmap.ic_my_points), 2));
        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.heart_point_top_up), ContextCompat.getDrawable(mContext, R.mipmap.ic_heart_point_top_up), 3));
        return mListBeans;
    }


    /**
     * Fixed five-entry list in display order: homepage (8), dynamics (0), background wall (5),
     * album (6), chat settings (10).
     */
    private List<MainMeListBean> buildServiceItems() {
        List<MainMeListBean> mListBeans = new ArrayList<>();

        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.personal_homepage), ContextCompat.getDrawable(mContext, R.mipmap.ic_personal_homepage), 8));
        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.dynamic_home_pages), ContextCompat.getDrawable(mContext, R.mipmap.ic_dynamic_home_pages), 0));

        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.background_wall), ContextCompat.getDrawable(mContext, R.mipmap.ic_background_wall), 5));
        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.video_my_album), ContextCompat.getDrawable(mContext, R.mipmap.ic_my_album), 6));
        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.chat_settings), ContextCompat.getDrawable(mContext, R.mipmap.ic_chat_settings),10));
        return mListBeans;
    }

    /**
     * An auth value of 2 drops the authentication entry. A value of 0 labels it "authenticate
     * now", and any other value uses the real-person label. The impression entry appears only when
     * getSexInt() is 2. Example: auth 1 and sex 1 give authentication (1), heartwarming (2), gift
     * cabinet (4) and online service (9), four items.
     */
    private List<MainMeListBean> buildAuthItems(int userAuth) {
        List<MainMeListBean> mListBeans = new ArrayList<>();
        if (userAuth != 2) {
            mListBeans.add(new MainMeListBean(StringResources.getString(userAuth == 0 ? R.string.authenticate_now
                    : R.string.real_person_authentication), ContextCompat.getDrawable(mContext, R.mipmap.ic_real_person_authentication), 1));
        }


        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.heartwarming_for_me), ContextCompat.getDrawable(mContext, R.mipmap.ic_heartwarming_for_me), 2));
        if (userBean.getSexInt() == 2) {
            mListBeans.add(new MainMeListBean(StringResources.getString(R.string.my_impression), ContextCompat.getDrawable(mContext, R.mipmap.ic_my_impression), 3));
        }
        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.gift_cab), ContextCompat.getDrawable(mContext, R.mipmap.ic_gift_cab), 4));
        mListBeans.add(new MainMeListBean(StringResources.getString(R.string.online_service_album), ContextCompat.getDrawable(mContext, R.mipmap.ic_online_service), 9));
        return mListBeans;
    }

    // 馈赠魔盒
    private void openGiftCab() {
        // Passes UserManager's uid, not the bound bean's ID.
        GiftCabActivity.forward(mContext, UserManager.getInstance().getUid());
    }


    private void openPhotos() {
        Intent intent = new Intent(mContext, MyPhotoActivity.class);
        mContext.startActivity(intent);
    }

    private void openImpress() {
        AppRouter.forwardImpress(UserManager.getInstance().getUid());
    }

    private void openSettings() {
        Intent intent = new Intent(mContext, SettingActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Only auth 0 goes to the authenticity flow; every other auth value opens profile editing.
     */
    private void openAuthOrEdit() {
        if (userBean.getAuth() == 0) {
            AppRouter.forwardAuthenticity();
        } else {
            AppRouter.forwardEdit();
        }

    }


    private void openWallet() {
        Intent intent = new Intent(mContext, WalletActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * Passes this page to SignInCallback so the response can open its dialog on this view's
     * context.
     */
    private void requestSignIn() {
        UserApi.getSignInList(new SignInCallback(this));
    }

    /**
     * userBean is replaced first, so the buildAuthItems and buildTopMenuItems calls at the end of
     * this method read the new bean.
     */
    private void bindUser(UserBean bean) {
        userBean = bean;
        ImgLoader.displayAvatar(mContext, bean.getAvatarThumb(), avatarView);
        nameView.setText(bean.getUserNiceName());
        nameView.setTextColor(ContextCompat.getColor(mContext, bean.isVip() ? R.color.red : R.color.color_131313));
        idView.setText(StringUtils.contact("ID:", bean.getId()));
        followView.setText(bean.getFollowsNumber());
        heartPointView.setText(bean.getCoin());
        signatureView.setText(bean.getSignature());
        // Hidden for auth 0. Auth 1 gets one icon drawable, and every other non-zero value gets
        // the alternate one.
        liveIconView.setVisibility(bean.getAuth() == 0 ? View.GONE : View.VISIBLE);
        liveIconView.setImageDrawable(ContextCompat.getDrawable(mContext, bean.getAuth() == 1 ? R.mipmap.ic_live_icons : R.mipmap.ic_live_icons1));
        openedVipTextView.setText(StringResources.getString(bean.getSexInt() == 2 ? R.string.opened_vip_hint1 : R.string.opened_vip_hint));
        findViewById(R.id.sign_in).setVisibility(UserManager.getInstance().isShowSignIn()&& userBean.getSexInt() == 1 ? View.VISIBLE : View.GONE);
        // Visibility is only written when it would change. A non-VIP gets INVISIBLE rather than
        // GONE, so the badge keeps its space in the layout.
        if (bean.isVip()) {
            if (vipView.getVisibility() != View.VISIBLE) {
                vipView.setVisibility(View.VISIBLE);
            }
        } else {
            if (vipView.getVisibility() == View.VISIBLE) {
                vipView.setVisibility(View.INVISIBLE);
            }
        }
        // Copies the VIP state into UserManager so it matches the bean just shown.
        UserManager.getInstance().setVip(bean.isVip());
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) gridRecycler.getLayoutParams();
        // The grid sits 16dp below its anchor for a VIP and 55dp otherwise, leaving room for the
        // opened-VIP banner and backgrounds that are shown only to non-VIPs on the next lines.
        layoutParams.topMargin = DensityUtils.dp2px(bean.isVip() ? 16 : 55);
        gridRecycler.setLayoutParams(layoutParams);
        openedVipView.setVisibility(bean.isVip() ? View.GONE : View.VISIBLE);
        bgView.setVisibility(bean.isVip() ? View.GONE : View.VISIBLE);
        bgMainMe.setVisibility(bean.isVip() ? View.GONE : View.VISIBLE);
        fansView.setText(bean.getFansNumber());

        // The list is rebuilt on every refresh, so both a dropped auth item (auth 2) and a new
        // label (auth 0 to 1) show.
        if(authAdapter!=null){
            authAdapter.setData(buildAuthItems(userBean.getAuth()));
        }

        // The grid is rebuilt when its size changes, so the invite item appears or disappears when
        // getIs_invite() changes. A missing data list is filled outright.
        if(gridAdapter!=null&&gridAdapter.getData()!=null&&gridAdapter.getData().size()!=buildTopMenuItems().size()){
            gridAdapter.setData(buildTopMenuItems());
        }else if(gridAdapter!=null&&gridAdapter.getData()==null) {
            gridAdapter.setData(buildTopMenuItems());
        }
    }


    @Override
    public void loadData() {
        // A null bean is ignored, so the page keeps showing the last bound data.
        UserApi.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                if (bean != null) {
                    bindUser(bean);
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The edit button and the avatar both lead to AuthActivity.
        if (v.getId() == R.id.btn_edit || v.getId() == R.id.avatar) {
            AuthActivity.forward(mContext);
        } else if (v.getId() == R.id.follow) {
            openFollows();
        } else if (v.getId() == R.id.fans) {
            openFans();
        } else if (v.getId() == R.id.heart_point) {
            //心点
            AppRouter.forwardMyCoin();
        } else if (v.getId() == R.id.opened_vip) {
            //心跳会员
            AppRouter.forwardVip();
        } else if (v.getId() == R.id.copy) {
            //复制id
            copyToClipboard(userBean.getId());
        } else if (v.getId() == R.id.sign_in) {
            //签到
            requestSignIn();
        } else if (v.getId() == R.id.btn_settings) {
            openSettings();
        }
    }


    /**
     * Puts the text on the clipboard as plain text with the label "text", then shows a success
     * toast.
     */
    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(mClipData);
        ToastUtils.show(StringResources.getString(R.string.copy_success));
    }

    private void openFans() {
        // Fans and follows open the same activity with the current uid; only the fans call passes
        // the extra argument 1.
        FollowFansActivity.forward(mContext, UserManager.getInstance().getUid(), 1);
    }

    private void openFollows() {
        //关注
        FollowFansActivity.forward(mContext, UserManager.getInstance().getUid());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels UserApi requests by tag name; getBaseInfo is the one issued by loadData on this
        // page.
        UserApi.cancel("getBaseInfo");
        UserApi.cancel("setDisturbSwitch");
        UserApi.cancel("setVideoSwitch");
        UserApi.cancel("setVoiceSwitch");
        UserApi.cancel("setVideoPrice");
        UserApi.cancel("setVoicePrice");
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isShowed() comes from LazyLoadView. A refetch needs both that the page is visible and
        // that it was paused before.
        if (isShowed() && paused) {
            loadData();
        }

        // Cleared in either case, so a resume while hidden discards the pending refresh instead of
        // keeping it for later.
        paused = false;
    }
}
