package com.hjq.toast;

import android.util.Log;

/**
 * Replacement for the Toaster library: logs each toast text in debug mode and lets it through.
 */
public class ToastLogInterceptor implements IToastInterceptor {
    @Override
    public boolean intercept(CharSequence text) {
        if (Toaster.isDebugMode()) {
            Log.i("Toaster", String.valueOf(text));
        }
        return false;
    }
}
