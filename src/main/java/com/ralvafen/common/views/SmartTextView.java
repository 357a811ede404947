package com.ralvafen.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SmartTextView extends AppCompatTextView {

    /**
     * Only the inflation constructor exists, so this view comes from XML, not from a Context
     * alone.
     */
    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
