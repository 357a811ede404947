package com.ralvafen.one.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvafen.main.R;
import com.ralvafen.one.bean.ImpressBean;

import app.util.DensityUtils;

/**
 * An impression tag: its word, and how many gave it when that is counted.
 */
public class ImpressTextViews extends TextView {

    public ImpressTextViews(Context context) {
        this(context, null);
    }

    public ImpressTextViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styling is set in code so that tags created without XML, as ImpressGroup does, look the
        // same as XML ones.
        setBackgroundResource(R.drawable.bg_impress_tag);
        setTextColor(ContextCompat.getColor(context, R.color.color_main));
        setPadding(DensityUtils.dp2px(10), DensityUtils.dp2px(3), DensityUtils.dp2px(10), DensityUtils.dp2px(3));
    }

    public void setBean(ImpressBean bean) {
        // A count above 0 follows the word after a space: name 温柔 with nums 3 shows "温柔 3".
        // Otherwise only the word shows.
        setText(bean.getNums() > 0 ? bean.getName() + " " + bean.getNums() : bean.getName());
    }
}
