package com.ralvafen.common.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the home tab's pages (TabPagerView).
 */
public class MyViewPager extends ViewPager {

    /**
     * Adds nothing to ViewPager; both constructors pass straight through.
     */
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
