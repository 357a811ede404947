// Stands in for the XMarqueeView library (com.stx.xmarqueeview), which is not served here: the
// adapter base that holds the rows' data and makes and binds each row.
package com.stx.xmarqueeview;

import android.view.View;

import java.util.List;

/**
 * Holds the marquee's data; subclasses make a row for the view and bind one item into it.
 */
public abstract class XMarqueeViewAdapter<T> {

    protected List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View view, int position);
}
