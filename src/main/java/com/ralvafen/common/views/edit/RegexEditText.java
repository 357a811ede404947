package com.ralvafen.common.views.edit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
