/*
 * Debounces clicks globally: canClick accepts a click only 500 ms or more after the last accepted
 * one.
 */
package app.util;

public class ClickGuard {

    private static long lastClickTime;

    public static boolean canClick() {
        long systemTime = System.currentTimeMillis();
        if ((systemTime - lastClickTime) < 500)
            return false;
        lastClickTime = systemTime;
        return true;
    }

}
