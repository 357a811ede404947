package com.ralvafen.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout used as a card; its shape is the background drawable the layout gives it.
 */
public class RatioShapeConstraintLayout extends ConstraintLayout {

    public RatioShapeConstraintLayout(Context context) {
        super(context);
    }

    public RatioShapeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors pass straight through, so attributes act as on a plain
     * ConstraintLayout.
     */
    public RatioShapeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
