package com.ralvafen.common.views;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.ralvafen.common.R;

/**
 * Lets a title bar sit below a transparent status bar.
 */
public final class StatusBars {

    private StatusBars() {
    }

    public static int getStatusBarHeight(Resources resources) {
        // Looks up the platform dimension by name; 0 when the system has none.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Adds the status bar's height to the view's top padding, and to its height when that is
     * fixed; done once per view.
     */
    public static void padTitleBar(View titleBar) {
        // The tag marks a padded view, so a second call does not add the height twice.
        if (titleBar == null || Boolean.TRUE.equals(titleBar.getTag(R.id.status_bar_padded))) {
            return;
        }
        titleBar.setTag(R.id.status_bar_padded, Boolean.TRUE);
        int height = getStatusBarHeight(titleBar.getResources());
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Only a fixed height grows, for example 48 + 24 = 72. wrap_content and match_parent are
        // negative and are left alone, letting the padding push the content down.
        if (params != null && params.height > 0) {
            params.height += height;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
