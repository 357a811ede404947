/*
 * Lets the user edit an image greeting and a text greeting on two tabs of a ViewPager with a
 * MagicIndicator title strip. init wires the pager and titles, then requests the greeting list.
 * The first reply is parsed into greetingData, and only then can pages be built, because loadPage
 * builds nothing without it. Each page view gets an action listener that requests the list again.
 * That reload pushes the new image or text values into the existing pages through setData rather
 * than rebuilding them.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.custom.ScaleTransitionPagerTitleView;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.GreetingDataBean;
import com.ralvafen.main.views.GreetingImageSettingsView;
import com.ralvafen.main.views.GreetingTextSettingsView;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;
import app.util.StringResources;
import api.UserApi;
import app.json.GsonHolder;
import app.adapter.ViewPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class GreetingLanguageSettingsActivity extends AbsActivity {

    private ViewPager viewPager;
    private MagicIndicator indicator;
    private List<FrameLayout> pageLayouts;
    private LifecycleGreetingView[] pageViews;
    private GreetingImageSettingsView imagePage;
    private GreetingTextSettingsView textPage;
    /**
     * Latest parsed greeting list reply. It is null until the first successful response, and
     * loadPage builds nothing while it is null.
     */
    private GreetingDataBean greetingData;

    public static void forward(Context context) {
        Intent intent = new Intent(context, GreetingLanguageSettingsActivity.class);
        context.startActivity(intent);
    }


    /**
     * Requests the greeting list and parses the first info element. With reLoad false it builds
     * tab 0 and the currently selected tab; with reLoad true it only refreshes pages that already
     * exist. A non-zero code, an empty info array or a null parse result leaves everything
     * unchanged.
     */
    private void loadGreetings(boolean reLoad) {
        UserApi.GreetingList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    greetingData = GsonHolder.getSingletonGson().fromJson(info[0], GreetingDataBean.class);
                    if (greetingData != null) {
                        if (reLoad) {
                            if (textPage != null) {
                                textPage.setData(greetingData.getText(), greetingData.isTextshow());
                            }
                            if (imagePage != null) {
                                imagePage.setData(greetingData.getImage(), greetingData.getImageshow());
                            }
                        } else {
                            // Tab 0 is the pager's start page. When the current item is also 0,
                            // the second call finds the cached view and does nothing.
                            loadPage(0);
                            // A tab selected before the data arrived is built now too.
                            loadPage(viewPager.getCurrentItem());
                        }
                    }
                }
            }

        });
    }

    /**
     * Both reload handlers make the same request, and its reply refreshes whichever of the two
     * page views already exist, not just the one that asked.
     */
    private void reloadImageGreeting() {
        loadGreetings(true);
    }

    private void reloadTextGreeting() {
        loadGreetings(true);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_greeting_language_settings;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.greeting_language_settings));
        findViewById(R.id.common_title).setBackgroundColor(getColor(R.color.color_FFFFFF));
        setTitleBar(findViewById(R.id.common_title));

        pageLayouts = new ArrayList<>();
        FrameLayout pageLayout;
        // Two hosts, matching the two titles and the length of pageViews.
        for (int i = 0; i < 2; i++) {
            pageLayout = new FrameLayout(mContext);
            pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageLayouts.add(pageLayout);
        }
        viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new ViewPagerAdapter(pageLayouts));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 1 is created here on first selection. It returns without building anything
                // if greetingData has not arrived yet; the data's arrival then builds it.
                loadPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageViews = new LifecycleGreetingView[2];
        indicator = findViewById(R.id.indicator);
        final String[] titles = {
                StringResources.getString(com.ralvafen.main.R.string.image_greeting_settings),
                StringResources.getString(R.string.text_greeting_settings)
        };

        CommonNavigator navigator = new CommonNavigator(mContext);
        // Adjust mode shares the strip width between the two titles instead of letting them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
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
            public IPagerTitleView getTitleView(Context context, int i) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setNormalColor(ContextCompat.getColor(mContext, R.color.color_787373));
                titleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.color_131313));
                titleView.setText(titles[i]);
                titleView.setTextSize(18);
                // Tapping a title only moves the pager; onPageSelected then builds the page if it
                // is missing.
                titleView.setOnClickListener((view) -> selectPage(i, view));
                return titleView;
            }

            private void selectPage(int i, View view) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // Called after the pager and pageViews are set up, which the success path of loadGreetings
        // relies on when it calls loadPage.
        loadGreetings(false);

    }

    /**
     * Builds and caches the view for position 0 or 1 the first time it is asked, using the current
     * greetingData. It never calls setData, so newer data reaches built pages only through
     * loadGreetings(true).
     */
    private void loadPage(int position) {
        if (pageViews == null) {
            return;
        }
        LifecycleGreetingView pageView = pageViews[position];
        if (pageView == null) {
            if (pageLayouts == null || position >= pageLayouts.size()) {
                return;
            }
            FrameLayout pageLayout = pageLayouts.get(position);
            if (pageLayout == null) {
                return;
            }
            // Without data the slot stays null, so a later call after the reply arrives can still
            // build the page.
            if (greetingData == null){
                return;
            }
            if (position == 0) {
                imagePage = new GreetingImageSettingsView(mContext, pageLayout, greetingData.getImage(), greetingData.getImageshow());
                // The listener asks for a full reload, and the reply updates this page through
                // setData.
                imagePage.setActionListener(this::reloadImageGreeting);
                pageView = imagePage;
            } else if (position == 1) {
                textPage = new GreetingTextSettingsView(mContext, pageLayout, greetingData.getText(), greetingData.isTextshow());
                textPage.setActionListener(this::reloadTextGreeting);
                pageView = textPage;
            }
            if (pageView == null) {
                return;
            }
            pageViews[position] = pageView;
            pageView.addToParent();
            pageView.subscribeActivityLifeCycle();
        }
    }


    public interface DataRefreshListener {
        void refreshData();
    }

}
