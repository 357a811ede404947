/*
 * Builds a home screen with two tabs and a title bar: the first tab holds a NearView grid, the
 * second a NearbyHomeView, and the filter button opens the NearView filter dialog. init registers
 * with EventBus and wires the buttons, then loadData shows or hides the video and voice match
 * labels from the flags in UserManager, fetching those flags from ChatApi first when
 * UserManager.matchStatusEnabled is set. loadPage builds each tab's holder on its first visit and
 * caches it in pageHolders, then calls that holder's loadData on every visit. onDestroy
 * unregisters from EventBus and cancels the match-status request.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.activity.TaskCenterActivity;
import com.ralvafen.one.activity.MatchAnchorActivity;

import api.UserApi;

import org.greenrobot.eventbus.EventBus;

import app.config.UserManager;

import chat.ChatApi;

import matchevent.MatchSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.StringResources;

public class MatchHomeView extends TabPagerView implements View.OnClickListener {
    private View filterButton;
    private NearView nearView;
    private NearbyHomeView matchView;
    /**
     * 极速匹配(视频)
     */
    private TextView speedMatchingText;
    /**
     * 听听你的缘分 (只有语音)
     */
    private TextView listenToFateText;


    public MatchHomeView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public void init() {
        super.init();
        // EventBus throws when the same subscriber is registered twice, so this check keeps a
        // repeated init from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleBar(findViewById(R.id.home_title));

        // 筛选按钮
        filterButton = findViewById(R.id.btn_filter);
        filterButton.setOnClickListener(this);

        // 用于判断极速匹配(视频)、听听你的缘分(只有语音)的显示与隐藏
        speedMatchingText = findViewById(R.id.in_speed_matching);
        listenToFateText = findViewById(R.id.listen_to_fate);

        // 视频速配
        findViewById(R.id.video_matching).setOnClickListener(this::onVideoMatchClick);
        // 语音速配
        findViewById(R.id.voice_speed_dating).setOnClickListener(this::onVoiceMatchClick);
        // 任务中心
        findViewById(R.id.leading_up_points).setOnClickListener(this::onTaskCenterClick);
    }


    @Override
    public void loadData() {
        super.loadData();
        // With the switch off, no request is made and the flags already held in UserManager are
        // shown as they are.
        if (UserManager.matchStatusEnabled) {
            getMatchStatus();
        } else {
            updateTextVisibility();
        }
    }

    /**
     * 获取视频或者语音
     */
    private void getMatchStatus() {
        ChatApi.getMatchStatus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only code 0 changes the flags; any other code leaves the earlier flags and label
                // visibility as they were. A flag is on only for the exact string "1", and a
                // missing key gives null, which counts as off; for example
                // {"voice":"1","video":"0"} shows the voice label and hides the video label.
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    // 听听你的缘分
                    UserManager.voiceMatchEnabled = "1".equals(obj.getString("voice"));
                    // 极速匹配
                    UserManager.videoMatchEnabled = "1".equals(obj.getString("video"));
                    updateTextVisibility();
                }
            }
        });
    }

    /**
     * 控制极速匹配、听听你的缘分显示和隐藏
     */
    private void updateTextVisibility() {
        // 极速配对(视频)
        if (speedMatchingText != null) {
            // GONE takes a hidden label out of the layout, so the other label takes its space.
            speedMatchingText.setVisibility(UserManager.videoMatchEnabled ? View.VISIBLE : View.GONE);
        }
        // 极速配对(语音)
        if (listenToFateText != null) {
            listenToFateText.setVisibility(UserManager.voiceMatchEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // nearView exists only after page 0 has been visited once, so a tap before then does
        // nothing.
        if (nearView != null) {
            nearView.onFilterClick();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_home;
    }

    @Override
    protected String[] getPageTitles() {
        // Two titles to match getPageCount; index 0 is the NearView tab and index 1 the
        // NearbyHomeView tab, as built in loadPage.
        return new String[]{
                StringResources.getString(R.string.match_met),
                StringResources.getString(R.string.match_rookie),
        };
    }

    @Override
    protected void loadPage(int page) {
        if (pageHolders == null) {
            return;
        }
        MainPageViewHolder holder = pageHolders[page];
        if (holder == null) {
            // A page outside pageLayouts, or with no layout, leaves holder null, so nothing is
            // built or loaded.
            if (pageLayouts != null && page < pageLayouts.size()) {
                FrameLayout parentView = pageLayouts.get(page);
                if (parentView == null) {
                    return;
                }
                if (page == 0) {
                    // The holder is also kept in a typed field, because onClick needs the NearView
                    // to open its filter dialog.
                    holder = nearView = new NearView(mContext, parentView);
                } else if (page == 1) {
                    holder = matchView = new NearbyHomeView(mContext, parentView);
                }
                if (holder == null) {
                    return;
                }
                // Once cached, later visits to this page skip creation and go straight to
                // loadData.
                pageHolders[page] = holder;
                holder.addToParent();
                holder.subscribeActivityLifeCycle();
            }
        }
        if (holder != null) {
            holder.loadData();
        }
        // The filter button shows on the near page only.
        if (filterButton != null) {
            // INVISIBLE keeps the button's space in the title bar on other pages, while the checks
            // skip redundant setVisibility calls.
            if (page == 0) {
                if (filterButton.getVisibility() != View.VISIBLE) {
                    filterButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (filterButton.getVisibility() == View.VISIBLE) {
                    filterButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void onVideoMatchClick(View v) {
        // The second argument selects the match mode: 1 from the video button here, 2 from the
        // voice button below.
        MatchAnchorActivity.forward(mContext, 1);
    }

    private void onVoiceMatchClick(View v) {
        MatchAnchorActivity.forward(mContext, 2);
    }


    private void onTaskCenterClick(View v) {
        TaskCenterActivity.forward(mContext);
    }

    /**
     * 是否开启/关闭视频语音匹配
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchSuccessEvent(MatchSuccessEvent e) {
        // Runs on the main thread, so it can touch views directly; it only reapplies the flags
        // already in UserManager and makes no request.
        updateTextVisibility();
    }

    @Override
    protected int getPageCount() {
        return 2;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregistering before the base class is destroyed stops further events from reaching this
        // view, and the pending match-status request is cancelled by its tag.
        UserApi.cancel("Match.getMatchStatus");
        super.onDestroy();
    }
}
