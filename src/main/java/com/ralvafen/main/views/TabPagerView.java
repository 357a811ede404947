/*
 * Builds a tab strip over a ViewPager whose pages are empty FrameLayouts, one per getPageCount,
 * with titles from getPageTitles, and leaves filling each page to the subclass through loadPage.
 * loadPage runs when a page is selected by swipe or tab tap, and when loadData is called for the
 * current page. It also runs when setCurrentPage targets the page already shown, and on resume
 * after a pause if the view is marked shown. init reads the page count and titles once, so
 * subclasses must return matching values by then.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralvafen.common.custom.MyViewPager;
import com.ralvafen.common.custom.ScaleTransitionPagerTitleView;
import com.ralvafen.common.views.AbsLinePagerIndicator;
import com.ralvafen.main.R;

import app.adapter.ViewPagerAdapter;
import app.util.BitmapHelper;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class TabPagerView extends LazyLoadView {

    private MagicIndicator indicator;
    protected MyViewPager viewPager;
    protected List<FrameLayout> pageLayouts;
    protected MainPageViewHolder[] pageHolders;
    private boolean paused;

    public TabPagerView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void init() {
        pageLayouts = new ArrayList<>();
        // pageHolders is only sized here, one empty slot per page, for subclasses to fill.
        int size = getPageCount();
        for (int i = 0; i < size; i++) {
            FrameLayout layoutPage = new FrameLayout(mContext);
            layoutPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pageLayouts.add(layoutPage);
        }
        pageHolders = new MainPageViewHolder[size];

        viewPager = findViewById(R.id.viewPager);
        // Keeping every other page offscreen means no page is torn down while swiping; with 4
        // pages the limit is 3.
        if (size > 1)
            viewPager.setOffscreenPageLimit(size - 1);
        viewPager.setAdapter(new ViewPagerAdapter(pageLayouts));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page, whether by swipe, tab tap or setCurrentItem, triggers its
                // load.
                loadPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator = findViewById(R.id.indicator);
        final String[] titles = getPageTitles();
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the titles array, not getPageCount, so both must have the
                // same length.
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                AbsLinePagerIndicator indicator = new AbsLinePagerIndicator(context);
                indicator.setMode(AbsLinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtils.dp2px(20));
                indicator.setLineHeight(DensityUtils.dp2px(3));
                // The line indicator, 20 dp wide and 3 dp high in exact mode, is drawn with a
                // bitmap converted from a drawable.
                Bitmap bitmap = BitmapHelper.drawableToBitamp(ContextCompat.getDrawable(mContext, R.drawable.ic_main_teb_basemap));
                indicator.setBitmap(bitmap);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setNormalColor(ContextCompat.getColor(mContext, R.color.textColor));
                titleView.setSelectedColor(0xFF1E1E1E);
                titleView.setNormalColor(ContextCompat.getColor(mContext,R.color.color_787373));
                titleView.setSelectedColor(ContextCompat.getColor(mContext,R.color.color_131313));
                titleView.setText(titles[index]);
                titleView.setTextSize(20);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab switches pages, which fires onPageSelected and so loads
                        // that page.
                        if (viewPager != null)
                            viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding keeps the indicator's position in step with the pager's scrolling.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void loadData() {
        if (viewPager != null) {
            loadPage(viewPager.getCurrentItem());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when coming back from a pause while marked shown; the first
        // resume, with paused still false, loads nothing.
        if (isShowed() && paused)
            loadData();
        paused = false;
    }

    // Selecting the page that is already shown reloads it instead of switching.
    public void setCurrentPage(int index) {
        if (viewPager == null) return;
        if (viewPager.getCurrentItem() == index)
            loadPage(index);
        else viewPager.setCurrentItem(index, false);
    }

    protected abstract int getPageCount();

    protected abstract String[] getPageTitles();

    /**
     * Can be called many times for the same index, so implementations have to cope with repeated
     * loads.
     */
    protected abstract void loadPage(int index);
}
