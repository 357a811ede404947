package com.hjq.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Replacement for the Toaster library: white text on a dark rounded background; subclasses
 * change the background, paddings and text size.
 */
public class BlackToastStyle implements IToastStyle {

    @Override
    public View createView(Context context, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context));
        int horizontal = getHorizontalPadding(context);
        int vertical = getVerticalPadding(context);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        view.setBackground(getBackgroundDrawable(context));
        return view;
    }

    protected Drawable getBackgroundDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xB3000000);
        drawable.setCornerRadius(dp(context, 10));
        return drawable;
    }

    protected int getHorizontalPadding(Context context) {
        return (int) dp(context, 24);
    }

    protected int getVerticalPadding(Context context) {
        return (int) dp(context, 16);
    }

    protected float getTextSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
    }

    private static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
