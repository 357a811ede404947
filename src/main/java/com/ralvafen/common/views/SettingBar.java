package com.ralvafen.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvafen.common.R;

/**
 * A settings row: a label at the start, a value (text and an icon after it) at the end. XML:
 * app:bar_leftText, app:bar_rightText, app:bar_rightDrawable. Views declared inside it in XML are
 * kept (a switch at the end, say, with android:layout_gravity="end|center_vertical"); one with no
 * gravity of its own is centred vertically.
 */
public class SettingBar extends FrameLayout {

    private final TextView leftView;
    private final TextView rightView;
    private boolean mIsIntercept;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // This replaces any padding set in XML, since the super constructor has already read it.
        setPadding(padding, 0, padding, 0);

        leftView = new TextView(context);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setTextColor(ContextCompat.getColor(context, R.color.color_131313));
        leftView.setSingleLine(true);
        // Both text views are added here, before XML children, which are handled in
        // onFinishInflate.
        addView(leftView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        rightView = new TextView(context);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightView.setTextColor(ContextCompat.getColor(context, R.color.color_909090));
        rightView.setSingleLine(true);
        rightView.setCompoundDrawablePadding(gap);
        rightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(rightView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
            setLeftText(array.getText(R.styleable.SettingBar_bar_leftText));
            setRightText(array.getText(R.styleable.SettingBar_bar_rightText));
            // A missing attribute reads as null, which clears that text or icon.
            setRightDrawable(array.getDrawable(R.styleable.SettingBar_bar_rightDrawable));
            array.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == leftView || child == rightView) {
                continue;
            }
            // Children of a FrameLayout get FrameLayout.LayoutParams, so the cast holds.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // UNSPECIFIED_GRAVITY means no layout_gravity was given; such a child is pinned to the
            // start and centred vertically.
            if (params.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                child.setLayoutParams(params);
            }
        }
    }

    public SettingBar setLeftText(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    public CharSequence getLeftText() {
        return leftView.getText();
    }

    public SettingBar setRightText(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public CharSequence getRightText() {
        return rightView.getText();
    }

    /**
     * The icon after the value; null clears it.
     */
    public SettingBar setRightDrawable(Drawable drawable) {
        // Relative: end is the right side in left-to-right layouts and the left side in
        // right-to-left ones.
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    /**
     * When true the row takes every touch itself, so a switch inside it changes only through the
     * row's click.
     */
    public void setmIsIntercept(boolean intercept) {
        mIsIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to the row's own onTouchEvent, and its children get
        // none.
        return mIsIntercept || super.onInterceptTouchEvent(ev);
    }
}
