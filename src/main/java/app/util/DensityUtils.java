/*
 * Converts dp and sp values to pixels, rounding to the nearest pixel by adding 0.5 before the int
 * cast truncates.
 */
package app.util;

import android.content.Context;

import com.ralvafen.common.CommonAppContext;

public class DensityUtils {
    /**
     * Read once when the class loads. For example, density 2.75 and 10 dp give 27.5 + 0.5, which
     * truncates to 28.
     */
    private static float density = CommonAppContext.instance.getResources().getDisplayMetrics().density;

    public static int dp2px(final int dp) {
        return (int) (density * dp + 0.5f);
    }

    /**
     * dp to px with the context's density, rounded to nearest.
     */
    public static int dip2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int sp2px(final float spValue) {
        // Read on each call, so font-scale changes are picked up.
        float fontScale = CommonAppContext.instance.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
