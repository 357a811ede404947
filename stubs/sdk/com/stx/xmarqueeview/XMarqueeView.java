// Stands in for the XMarqueeView library (com.stx.xmarqueeview), which is not served here: a
// replacement written from the app's calls, a ViewFlipper that the marquee adapter inflates into.
package com.stx.xmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A vertical flipper of rows made by an XMarqueeViewAdapter.
 */
public class XMarqueeView extends ViewFlipper {

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
