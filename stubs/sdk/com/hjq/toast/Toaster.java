package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.style.IToastStyle;

/**
 * Replacement for the Toaster library (not served by the registry): shows each text as a short
 * toast on the main thread, drawn with the style given to init. Written from the app's calls.
 */
public final class Toaster {

    private static Application application;
    private static IToastStyle style;
    private static IToastInterceptor interceptor;
    private static boolean debugMode;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setInterceptor(IToastInterceptor toastInterceptor) {
        interceptor = toastInterceptor;
    }

    public static void show(CharSequence text) {
        if (interceptor != null && interceptor.intercept(text)) {
            return;
        }
        HANDLER.post(() -> {
            Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
            toast.setView(style.createView(application, text));
            toast.show();
        });
    }

    static boolean isDebugMode() {
        return debugMode;
    }
}
