/*
 * Toast style for the Toaster library built on its black style, with a translucent pill-shaped
 * background and horizontal padding of 24 against vertical padding of 16, each passed through
 * DensityUtils.sp2px.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.hjq.toast.style.BlackToastStyle;

public final class TipStyle extends BlackToastStyle {

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // ARGB color whose alpha of 0x88 makes the black background roughly half transparent.
        drawable.setColor(0x88000000);
        // The radius far exceeds half the toast height, which GradientDrawable clamps, giving
        // fully rounded ends.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DensityUtils.dp2px( 999), context.getResources().getDisplayMetrics()));
        return drawable;
    }

    @Override
    protected int getHorizontalPadding(Context context) {
        return DensityUtils.sp2px( 24f);
    }

    @Override
    protected float getTextSize(Context context) {
        return DensityUtils.sp2px( 12f);
    }

    @Override
    protected int getVerticalPadding(Context context) {
        return DensityUtils.sp2px( 16f);
    }

}
