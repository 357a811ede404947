package com.hjq.toast;

/**
 * Replacement for the Toaster library: sees each text before it is shown; true drops it.
 */
public interface IToastInterceptor {
    boolean intercept(CharSequence text);
}
