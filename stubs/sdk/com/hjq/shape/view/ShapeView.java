package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Replacement for the shape-view library's plain view (not served): a View whose look comes from
 * its android:background (a shape drawable) as set in the layout.
 */
public class ShapeView extends View {

    public ShapeView(Context context) {
        super(context);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
