package com.hjq.toast.style;

import android.content.Context;
import android.view.View;

/**
 * Replacement for the Toaster library: builds the view a toast shows.
 */
public interface IToastStyle {
    View createView(Context context, CharSequence text);
}
