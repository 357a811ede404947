package utils;

import android.content.Context;

/**
 * Screen measures.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * The screen's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
