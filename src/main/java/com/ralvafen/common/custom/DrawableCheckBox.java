package com.ralvafen.common.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class DrawableCheckBox extends AppCompatCheckBox {

    /**
     * Only the inflation constructor exists, so this box is built from XML and not from a Context
     * alone.
     */
    public DrawableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
