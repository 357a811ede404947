/*
 * Builds the main message tab: a two-page ViewPager (message list and close friends) under a
 * MagicIndicator title strip, shortcut buttons for system messages, the official assistant,
 * interactions and video recording, and a link banner. Each page holder is created in showPage the
 * first time its page is shown, and its data is reloaded every time the page is shown. The message
 * page gets this object as its MessageListCallback and uses the setters here to push banner items
 * and system-message and assistant unread state. The official-assistant conversation is fetched
 * asynchronously and cached, and message clearing runs only after a confirm dialog.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.bean.BannerBean;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.custom.ScaleTransitionPagerTitleView;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.views.AbsLinePagerIndicator;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.im.activity.ChatRoomActivity;
import com.ralvafen.im.activity.SystemMessageActivity;
import com.ralvafen.im.bean.SystemMessageBean;
import com.ralvafen.main.R;
import com.ralvafen.main.activity.FollowFansActivity;
import com.ralvafen.main.activity.VideoRecordingActivity;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ViewPagerAdapter;

import callback.MessageListCallback;

import app.im.ChatMusicConfig;

import app.config.ImConstants;
import app.config.UserManager;

import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import app.util.BitmapHelper;
import app.util.DensityUtils;
import app.util.StringResources;

public class MainMessageViewHolder extends LifecycleGreetingView implements View.OnClickListener, MessageListCallback {
    /**
     * Number of pager pages; it must agree with the two titles built in init and with the position
     * 0 and 1 branches in showPage.
     */
    private static int pageCount = 2;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * One slot per page, filled by showPage on that page's first show; a null slot means the
     * page's holder has not been built yet.
     */
    private LifecycleGreetingView[] pageHolders;
    /**
     * Empty full-size containers, one per page, given to the pager adapter; each page holder is
     * attached into its container.
     */
    private List<FrameLayout> pageLayouts;
    private MessageListFragment messageHolder;
    private FansListView closeFriendHolder;

    private DrawableTextView systemButton;
    private View systemRedDot;
    private DrawableTextView officialAssistantButton;
    private View officialAssistantRedDot;
    private List<BannerBean> bannerBeans;
    private Banner banner;
    private DrawableTextView clearButton;

    private DrawableTextView interactionButton;
    private View interactionRedDot;
    private DrawableTextView videoRecordingButton;
    private View videoRecordingRedDot;
    /**
     * Null until getConversation succeeds; onChatRoom reads its user ID and show name, so chat is
     * opened only once this is set.
     */
    private V2TIMConversation officialAssistantConversation;

    public MainMessageViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_msg;
    }

    /**
     * The banner's image loader casts each item to BannerBean, so the list given to setImages must
     * hold BannerBean items, as setBannerBeanList does.
     */
    private void initBanner() {
        banner = findViewById(R.id.banner);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                BannerBean bannerBean = (BannerBean) path;
                ImgLoader.displayBean(mContext, bannerBean.getImageUrl(), imageView);
            }
        });
        banner.setOnBannerListener(position -> openBanner(position));
    }

    /**
     * Looks the tapped position up in the current list and opens its link in WebViewActivity; an
     * out-of-range position, a null item or an empty link does nothing.
     */
    private void openBanner(int position) {
        if (bannerBeans != null && position >= 0 && position < bannerBeans.size()) {
            BannerBean bean = bannerBeans.get(position);
            if (bean != null) {
                String url = bean.getLink();
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.forward(mContext, url, false);
                }
            }
        }
    }

    /**
     * Delegates to the message-list page, which exists only after page 0 has been shown through
     * showPage.
     */
    private void clearMessages(BaseDialog dialog) {
        messageHolder.messageClearing();
    }

    /**
     * The clear button and banner must be bound here before the first showPage call, because
     * showPage changes their visibility.
     */
    @Override
    public void init() {
        pageLayouts = new ArrayList<>();
        View indicatorLayout = findViewById(R.id.indicator);
        //标题与状态栏
        setTitleBar(indicatorLayout);
        systemButton = findViewById(R.id.system);
        systemRedDot = findViewById(R.id.system_red);
        officialAssistantButton = findViewById(R.id.official_assistant);
        officialAssistantRedDot = findViewById(R.id.official_assistant_red);

        interactionButton = findViewById(R.id.interaction);
        interactionRedDot = findViewById(R.id.interaction_red);
        videoRecordingButton = findViewById(R.id.video_recording);
        videoRecordingRedDot = findViewById(R.id.video_recording_red);

        systemButton.setOnClickListener(this);
        officialAssistantButton.setOnClickListener(this);
        interactionButton.setOnClickListener(this);
        videoRecordingButton.setOnClickListener(this);
        initBanner();
        // Fetches the assistant conversation in the background so its red dot reflects the unread
        // count without opening the chat.
        initOfficialAssistant(false);

        clearButton = findViewById(R.id.message_clearing);
        clearButton.setOnClickListener(this);

        // One MATCH_PARENT FrameLayout per page; the holders for these pages are not created until
        // showPage.
        for (int i = 0; i < pageCount; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(params);
            pageLayouts.add(frameLayout);
        }
        pageHolders = new LifecycleGreetingView[pageCount];

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(pageLayouts));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Builds the page holder on first selection and reloads its data on every
                // selection.
                MainMessageViewHolder.this.showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The same view that was passed to setTitleBar above, now used as the tab indicator.
        magicIndicator = findViewById(R.id.indicator);
        // Title order matches page positions: index 0 is the message list, index 1 is close
        // friends.
        String[] titles = new String[]{StringResources.getString(R.string.im_msg),
                StringResources.getString(R.string.im_close_friend),};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed-width 20dp by 3dp line under the selected title, drawn from the tab base
                // bitmap.
                AbsLinePagerIndicator indicator = new AbsLinePagerIndicator(context);
                indicator.setMode(AbsLinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtils.dp2px(20));
                indicator.setLineHeight(DensityUtils.dp2px(3));
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_main_teb_basemap);
                Bitmap bitmap = BitmapHelper.drawableToBitamp(drawable);
                indicator.setBitmap(bitmap);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView linePagerTitleView = new ScaleTransitionPagerTitleView(context);
                linePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.textColor));
                linePagerTitleView.setSelectedColor(0xFF1E1E1E);
                linePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.color_787373));
                linePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.color_131313));
                linePagerTitleView.setText(titles[position]);
                linePagerTitleView.setTextSize(20);
                // Tapping a title moves the pager, which then reports the page as selected and
                // runs showPage.
                linePagerTitleView.setOnClickListener(v -> selectPage(position, v));
                return linePagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator following swipes and scroll offsets of the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void selectPage(int position, View v) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Builds the page holder on demand and shows it. Position 0 gets a MessageListFragment with
     * this object as its callback, and position 1 gets a FansListView. A new holder is stored,
     * attached to its container and subscribed to the activity lifecycle. loadData then runs on
     * every call, so returning to a page refreshes it. For example, the first swipe to page 1
     * creates the FansListView and hides the clear button and banner.
     */
    private void showPage(int position) {
        if (pageHolders == null) {
            return;
        }
        LifecycleGreetingView holder = pageHolders[position];
        if (holder == null) {
            if (pageLayouts != null && position < pageLayouts.size()) {
                FrameLayout pageLayout = pageLayouts.get(position);
                if (pageLayout == null) {
                    return;
                }
                if (position == 0) {
                    messageHolder = new MessageListFragment(mContext, pageLayout, this);
                    holder = messageHolder;
                } else if (position == 1) {
                    closeFriendHolder = new FansListView(mContext, pageLayout);
                    holder = closeFriendHolder;
                }

                if (holder == null) {
                    return;
                }

                pageHolders[position] = holder;
                holder.addToParent();
                holder.subscribeActivityLifeCycle();
            }
        }

        // The clear button and banner belong only to the message page.
        clearButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        banner.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        if (holder != null) {
            holder.loadData();
        }
    }


    /**
     * Shows whatever page the pager currently holds; at startup that is page 0, which this call
     * builds.
     */
    @Override
    public void loadData() {
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            showPage(position);
        }
    }

    /**
     * Looks up the one-to-one conversation with the official assistant's ID under the c2c_ prefix.
     * Errors are ignored and leave the cached conversation null, so a later tap on the assistant
     * button tries again. When autoOpen is true, the chat opens as soon as the conversation
     * arrives.
     */
    public void initOfficialAssistant(boolean autoOpen) {
        V2TIMManager.getConversationManager().getConversation(String.format("c2c_%s", ImConstants.OFFICIAL_ASSISTANT_ID), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                if (v2TIMConversation == null) {
                    return;
                }
                officialAssistantConversation = v2TIMConversation;
                // The red dot shows only when the conversation has at least one unread message.
                setOfficialAssistant(v2TIMConversation.getUnreadCount() > 0);
                if (autoOpen) {
                    onChatRoom();
                }
            }
        });
    }

    /**
     * Requires officialAssistantConversation to be set. It hides the red dot first, then builds a
     * chat partner from the conversation's user ID and show name plus the fixed assistant avatar,
     * and opens ChatRoomActivity.
     */
    public void onChatRoom() {
        setOfficialAssistant(false);
        //下面方法会删除消息列表的聊天未读
        ChatMusicConfig.getInstance().markAllMessagesAsRead(officialAssistantConversation.getUserID(), true);
        UserBean toUserBean = new UserBean();
        toUserBean.setId(officialAssistantConversation.getUserID());
        toUserBean.setUserNiceName(officialAssistantConversation.getShowName());
        toUserBean.setAvatar(ImConstants.OFFICIAL_ASSISTANT_AVATAR);
        ChatRoomActivity.forward(mContext, toUserBean, false, false, false);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Messages are cleared only when the dialog is confirmed, through ClearConfirmListener.
        if (v.getId() == R.id.message_clearing) {
            new ConfirmDialog(mContext)
                    .setTitle("消息清除")
                    .setMessage("您确定要删除所有消息列表，一经删除无法找回")
                    .setListener(new ClearConfirmListener(this)).show();
        } else if (v.getId() == R.id.official_assistant) {
            // The conversation is not loaded yet, so it is fetched with autoOpen set and the chat
            // opens once the fetch succeeds.
            if (officialAssistantConversation == null) {
                initOfficialAssistant(true);
                return;
            }
            onChatRoom();
        } else if (v.getId() == R.id.system) {
            SystemMessageActivity.forward(mContext);
            // Hides the dot locally; it reappears only if setSystemMessageBean later finds a
            // different latest ID.
            systemRedDot.setVisibility(View.GONE);
        } else if (v.getId() == R.id.interaction) {
            FollowFansActivity.forward(mContext, UserManager.getInstance().getUid());
        } else if (v.getId() == R.id.video_recording) {
            VideoRecordingActivity.forward(mContext);
        }
    }

    /**
     * Stores the list for openBanner's index lookup; a null or empty list hides the banner and
     * skips start.
     */
    @Override
    public void setBannerBeanList(List<BannerBean> bannerBeanList) {
        this.bannerBeans = bannerBeanList;
        if (bannerBeans == null || bannerBeans.size() < 1) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.setImages(bannerBeans);
        banner.start();
    }

    /**
     * true shows the assistant red dot, false hides it.
     */
    @Override
    public void setOfficialAssistant(boolean officialAssistant) {
        this.officialAssistantRedDot.setVisibility(officialAssistant ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the red dot when the latest system message's ID differs from the stored one, for
     * example a stored ID of 5 against a latest ID of 6. Both the bean and its ID must be
     * non-null.
     */
    @Override
    public void setSystemMessageBean(SystemMessageBean bean) {
        boolean haveNew = !bean.getId().equals(UserManager.getInstance().getSystemMsgId());
        systemRedDot.setVisibility(haveNew ? View.VISIBLE : View.GONE);
    }

    // Called by ClearConfirmListener once the user confirms clearing all messages
    public static void confirmClearMessages(MainMessageViewHolder holder, BaseDialog dialog) {
        // Static so that ClearConfirmListener, a separate class, can reach the private
        // clearMessages.
        holder.clearMessages(dialog);
    }
}
