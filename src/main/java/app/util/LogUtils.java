package app.util;

import android.util.Log;

public final class LogUtils {

    /**
     * Off until setDeBug(true); while off, both e methods do nothing.
     */
    private static boolean debug;

    private LogUtils() {
    }

    public static void setDeBug(boolean on) {
        debug = on;
    }

    public static void e(String msg) {
        if (debug) {
            // Logged under the tag "LogUtils".
            Log.e("LogUtils", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
