/*
 * Shows two tabs, titled with the follow and fans strings, in a ViewPager driven by a
 * MagicIndicator title strip, for the user id passed in the intent. forward packs toUid and a
 * start tab index into the intent, and init reads them back. init then builds two empty
 * FrameLayout pages and wires the pager, the title strip and the indicator together before showing
 * the start tab. Each tab's content view is created by loadPage the first time that tab is
 * selected and cached in pageViews. Later selections reload it only when its own flags or the
 * other page's flags allow.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.custom.ScaleTransitionPagerTitleView;
import com.ralvafen.main.R;

import java.util.ArrayList;
import java.util.List;

import com.ralvafen.common.views.LifecycleGreetingView;
import app.adapter.ViewPagerAdapter;
import app.util.DensityUtils;
import app.util.StringResources;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class FollowFansActivity extends AbsActivity {

    private View titleBar;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    /**
     * Two FrameLayout hosts, one per tab, created in init. The pager adapter shows these, and
     * loadPage attaches each tab's content view into the host at the same index.
     */
    private List<FrameLayout> pageLayouts;
    /**
     * Content views by tab index, null until loadPage first builds that tab. A non-null slot means
     * that view is already attached and subscribed to the activity lifecycle.
     */
    private LifecycleGreetingView[] pageViews;
    /**
     * followPage holds the tab 0 view and fansPage holds the tab 1 view. They are kept with their
     * own types so loadPage can read their isShowed and isEdn flags.
     */
    private FollowView2 followPage;
    private FollowView fansPage;
    /**
     * User id read from the intent in init and handed to both page views when they are built.
     */
    private String toUid;

    /**
     * Opens on tab 0.
     */
    public static void forward(Context context, String toUid) {
        forward(context, toUid, 0);
    }

    public static void forward(Context context, String toUid, int index) {
        Intent intent = new Intent(context, FollowFansActivity.class);
        intent.putExtra("toUid", toUid);
        // The start tab index is carried under the "phone" key; init reads the same key, so
        // both places must change together.
        intent.putExtra("phone", index);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow_fans;
    }

    @Override
    protected void init() {
        titleBar = findViewById(R.id.title);
        setTitleBar(titleBar);
        toUid = getIntent().getStringExtra("toUid");
        int startTab = getIntent().getIntExtra("phone", 0);
        pageLayouts = new ArrayList<>();
        FrameLayout pageLayout;
        // Exactly two pages, matching the two titles and the length of pageViews; loadPage only
        // knows how to build index 0 and 1.
        for (int i = 0; i < 2; i++) {
            pageLayout = new FrameLayout(mContext);
            pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageLayouts.add(pageLayout);
        }
        viewPager = findViewById(R.id.viewPager);
        // A limit of 1 keeps the neighbouring page alive, so with only two pages both FrameLayouts
        // stay attached.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ViewPagerAdapter(pageLayouts));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection goes through loadPage, including a return to a tab already
                // built, and loadPage decides whether to load again.
                loadPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageViews = new LifecycleGreetingView[2];
        indicator = findViewById(R.id.indicator);
        final String[] titles = {StringResources.getString(R.string.follow), StringResources.getString(R.string.fans)};
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtils.dp2px(14));
                indicator.setLineHeight(DensityUtils.dp2px(2));
                indicator.setRoundRadius(DensityUtils.dp2px(1));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.color_131313));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setNormalColor(ContextCompat.getColor(mContext, R.color.color_787373));
                titleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.color_131313));
                titleView.setText(titles[index]);
                titleView.setTextSize(18);
                // Tapping a title only moves the pager; the onPageSelected that follows does the
                // loading.
                titleView.setOnClickListener((view) -> selectPage(index, view));
                return titleView;
            }

            private void selectPage(int index, View view) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A transparent ColorDrawable whose only job is its 35dp intrinsic width, which
        // SHOW_DIVIDER_MIDDLE uses as the gap between the two titles.
        ColorDrawable colorDrawable = new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DensityUtils.dp2px(35);
            }
        };
        titleContainer.setDividerDrawable(colorDrawable);
        // Binding makes the indicator line and title colours follow the pager's scrolling and
        // selection.
        ViewPagerHelper.bind(indicator, viewPager);
        // setCurrentItem to a non-zero tab fires onPageSelected, which loads that page. Staying on
        // tab 0 fires no selection change, so tab 0 is loaded directly instead.
        if (startTab != 0) {
            viewPager.setCurrentItem(startTab);
        } else {
            loadPage(0);
        }
    }

    /**
     * Builds the page view for position on first use, then decides whether to ask it to load data.
     * Position must be 0 or 1, the length of pageViews.
     */
    private void loadPage(int position) {
        if (pageViews == null) {
            return;
        }
        LifecycleGreetingView pageView = pageViews[position];
        // On the first visit the view is created into its FrameLayout, cached, attached and tied
        // to the activity lifecycle. Later visits skip straight to the reload check.
        if (pageView == null) {
            if (pageLayouts == null || position >= pageLayouts.size()) {
                return;
            }
            FrameLayout pageLayout = pageLayouts.get(position);
            if (pageLayout == null) {
                return;
            }
            if (position == 0) {
                followPage = new FollowView2(mContext, pageLayout, toUid);
                pageView = followPage;
            } else if (position == 1) {
                fansPage = new FollowView(mContext, pageLayout, toUid);
                pageView = fansPage;
            }
            if (pageView == null) {
                return;
            }
            pageViews[position] = pageView;
            pageView.addToParent();
            pageView.subscribeActivityLifeCycle();
        }
        if (pageView != null) {
            // A page loads when it has not been shown, when its own isEdn is true, or when the
            // other page's isEdn is true. Example: returning to tab 0 after it was shown, with
            // both isEdn values false, skips loadData; if either is true, loadData runs again.
            boolean fansFilled, followFilled;
            fansFilled = fansPage != null && fansPage.isEdn();
            followFilled = followPage != null && followPage.isEdn();
            if (pageView == followPage) {
                if (!followPage.isShowed() || followPage.isEdn() || fansFilled) {
                    pageView.loadData();
                }
            } else if (pageView == fansPage) {
                if (!fansPage.isShowed() || fansPage.isEdn() || followFilled) {
                    pageView.loadData();
                }
            }
        }
    }
}
