/*
 * Debounces toasts: show() drops a repeat of the last text within 2 seconds and showTrTc() within
 * 60 seconds, while a different non-empty text always shows and restarts the window. Both share
 * lastMessage, so a show() of another text lets showTrTc repeat its own text at once.
 */
package app.util;

import android.text.TextUtils;

import com.hjq.toast.Toaster;

public class ToastUtils {
    private static long lastLongToastTime;
    private static long lastToastTime;
    private static String lastMessage;

    public static void show(int id) {
        show(StringResources.getString(id));
    }
    
    public static void showTrTc(int id) {
        showTrTc(StringResources.getString(id));
    }

    public static void show(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        long time = System.currentTimeMillis();
        // E.g. "A" at 0 ms shows, "A" again at 1500 ms is dropped, and "A" at 2500 ms shows
        // because more than 2000 ms have passed.
        if (time - lastToastTime > 2000) {
            lastToastTime = time;
            lastMessage = text;
            Toaster.show(text);
        } else {
            if (!text.equals(lastMessage)) {
                // 短时间内，不同文本，可以连续显示
                lastToastTime = time;
                lastMessage = text;
                Toaster.show(text);
            }
        }
    }
    
    public static void showTrTc(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        long time = System.currentTimeMillis();
        if (time - lastLongToastTime > 60*1000) {
            lastLongToastTime = time;
            lastMessage = text;
            Toaster.show(text);
        } else {
            if (!text.equals(lastMessage)) {
                // 短时间内，不同文本，可以连续显示
                lastLongToastTime = time;
                lastMessage = text;
                Toaster.show(text);
            }
        }
    }

}
