/*
 * Shows the user's point balance and two tabs, withdrawal of points and redeeming heart points,
 * each a PointListView inside a ViewPager page. Each onResume fetches profit info through
 * UserApi.getProfit, parses it with Gson into pointInfo, sets the balance and calls showPage for
 * the current tab. showPage builds a tab's view lazily, only once pointInfo exists, caches it in
 * pageViews and asks it to load data. Swiping or tapping a tab title reaches the same method
 * through onPageSelected. pointInfo feeds the rules dialog, the balance label and page creation.
 */
package com.ralvafen.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.custom.ScaleTransitionPagerTitleView;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.PointInfoBean;
import com.ralvafen.main.views.PointListView;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;
import app.util.LogUtils;

import app.config.AgreementUrls;

import com.ralvafen.common.views.LifecycleGreetingView;

import app.adapter.ViewPagerAdapter;

import app.dialog.ConfirmDialog;

import api.UserApi;

import app.json.GsonHolder;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 我的收益's
 */
public class MyPointsActivity extends AbsActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MyPointsActivity.class));
    }

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private List<FrameLayout> pageLayouts;
    private LifecycleGreetingView[] pageViews;
    private TextView balanceText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_points;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void init() {
        setTitleBar(findViewById(R.id.common_title));
        setTitleText(getString(R.string.wallet_my_profit));

        DrawableTextView rightText = findViewById(R.id.btn_right_drawable);
        balanceText = findViewById(R.id.points_balance);
        indicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewPager);

        // The title bar's right button becomes a withdrawal-rules link with an info icon. Its
        // clicks, and those on the details entry, go to onClick.
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getColor(R.color.color_909090));
        rightText.setText(getString(R.string.withdrawal_rules));
        rightText.setLeftDrawable(getDrawable(R.mipmap.icon_price_tip));
        rightText.setOnClickListener(this);
        findViewById(R.id.points_details).setOnClickListener(this);

        // Two empty full-size FrameLayouts serve as page containers, so the pager has pages before
        // any data arrives. showPage later adds a PointListView to each one.
        pageLayouts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            FrameLayout layout = new FrameLayout(mContext);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageLayouts.add(layout);
        }
        // With only two pages, a limit of 1 keeps both containers alive whichever one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ViewPagerAdapter(pageLayouts));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting a tab builds its list on the first visit and reloads it on every
                // visit.
                showPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /*初始化滚动视图*/
        pageViews = new LifecycleGreetingView[2];

        // Order must match the indices in showPage: 0 is the withdrawal list, 1 the exchange list.
        final String[] titles = new String[]{
                getString(R.string.withdrawal_of_points),
                getString(R.string.redeem_heart_points)};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 14dp width, not at the title
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtils.dp2px(14));
                indicator.setLineHeight(DensityUtils.dp2px(2));
                indicator.setRoundRadius(DensityUtils.dp2px(1));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.color_privacy));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView view = new ScaleTransitionPagerTitleView(context);
                view.setNormalColor(ContextCompat.getColor(mContext, R.color.color_787373));
                view.setSelectedColor(ContextCompat.getColor(mContext, R.color.color_131313));
                view.setText(titles[position]);
                view.setTextSize(16);
                // A title tap only moves the pager. The page change listener then shows the page.
                view.setOnClickListener(view1 -> selectPage(position, view1));
                return view;
            }

            private void selectPage(int position, View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }

        });
        indicator.setNavigator(commonNavigator);
        // Keeps the indicator's scroll and selection in step with the pager.
        ViewPagerHelper.bind(indicator, viewPager);

    }

    private PointListView integralView;
    private PointListView exchangeView;

    @SingleClick
    @Override
    public void onClick(View view) {
        // The rules dialog needs the tips from pointInfo, so taps before the first successful load
        // do nothing.
        if (view.getId() == R.id.btn_right_drawable && pointInfo != null){
            new ConfirmDialog(this)
                    .setTitle("提现规则")
                    .setMessage(pointInfo.getTips())
                    .setConfirm("关闭")
                    .setCancel()
                    .show();
        }
        if (view.getId() == R.id.points_details){
            WebViewActivity.forward(mContext, AgreementUrls.POINTS_DETAILS_URL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the balance and the current page are refreshed each time
        // the screen comes back to the front.
        loadData();
    }

    private PointInfoBean pointInfo;

    private void loadData() {
        UserApi.getProfit(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only the first element of info is parsed. A non-zero code or empty info leaves
                // pointInfo and the views as they were.
                if (code == 0 && info.length > 0) {
                    try {
                        pointInfo = GsonHolder.getSingletonGson().fromJson(info[0], PointInfoBean.class);
                        balanceText.setText(pointInfo.getVotes());
                        // The first success is what builds the visible page, because showPage
                        // returns early while pointInfo is null. Later successes only reload the
                        // page that already exists.
                        showPage(viewPager.getCurrentItem());
                    } catch (Exception e) {
                        // Parse errors and null fields end up here and are only logged. If the
                        // failure came after parsing, pointInfo already holds the new value.
                        LogUtils.e("提现接口错误------>" + e.getClass() + "------>" + e.getMessage());
                    }
                }
            }
        });
    }

    private void showPage(int i) {
        // These guards let the method run from a page change or a network callback at any time. It
        // does nothing before pageViews exists, for an index with no container, or before
        // pointInfo has loaded.
        if (pageViews == null) {
            return;
        }
        LifecycleGreetingView view = pageViews[i];
        if (view == null) {
            if (pageLayouts == null) {
                return;
            }
            if (i >= pageLayouts.size()) {
                return;
            }
            FrameLayout layout = pageLayouts.get(i);
            if (layout == null) {
                return;
            }
            if (pointInfo == null) {
                return;
            }
            // Index 0 gets the integral list with flag true, and index 1 gets the exchange list
            // with flag false. Both also receive the current votes value. A page built here keeps
            // the lists from this pointInfo, because later calls skip creation.
            if (i == 0) {
                view = integralView = new PointListView(mContext, layout, pointInfo.getIntegral_list(), pointInfo.getVotes(), true);
            } else if (i == 1) {
                view = exchangeView = new PointListView(mContext, layout, pointInfo.getExchange_list(), pointInfo.getVotes(), false);
            }
            if (view == null) {
                return;
            }
            // Cached so later calls skip creation. The view is attached to its container and tied
            // to the activity lifecycle only once.
            pageViews[i] = view;
            view.addToParent();
            view.subscribeActivityLifeCycle();
        }
        // Runs on every show, for new and cached views alike.
        view.loadData();
    }
}
