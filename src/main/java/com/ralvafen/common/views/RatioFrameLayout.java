package com.ralvafen.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width by a ratio (width / height), given with the
 * android:tag attribute as "W:H" (for example "375:200"); without a ratio it measures as a plain
 * FrameLayout.
 */
public class RatioFrameLayout extends FrameLayout {

    private float ratio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tag is read only here; a later setTag does not change the ratio.
        Object tag = getTag();
        if (tag != null) {
            String[] parts = tag.toString().split(":");
            if (parts.length == 2) {
                try {
                    // "375:200" gives 1.875, so width 375 measures 200 tall. "1:0" gives Infinity
                    // and height 0, which is then raised to the padding. "0:0" gives NaN, which
                    // fails ratio > 0.
                    ratio = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
                } catch (NumberFormatException ignored) {
                    ratio = 0;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width carries no usable size to derive a height from.
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Never shorter than the vertical padding.
            int height = Math.max((int) (width / ratio), getPaddingTop() + getPaddingBottom());
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
