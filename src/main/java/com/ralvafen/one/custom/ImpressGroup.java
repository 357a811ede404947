package com.ralvafen.one.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvafen.one.bean.ImpressBean;

import java.util.List;

import app.util.DensityUtils;

/**
 * A row of impression tags, one ImpressTextViews per impression.
 */
public class ImpressGroup extends LinearLayout {

    public ImpressGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears earlier tags first, so a new list replaces the old one instead of adding to it. An
     * empty list leaves the row empty.
     */
    public void showData(List<ImpressBean> list) {
        removeAllViews();
        for (ImpressBean bean : list) {
            ImpressTextViews tag = new ImpressTextViews(getContext());
            tag.setBean(bean);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A 6 dp gap follows every tag, the last one included.
            params.setMarginEnd(DensityUtils.dp2px(6));
            addView(tag, params);
        }
    }
}
