package com.ralvafen.common.action;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ralvafen.common.R;
import com.ralvafen.common.views.StatusLayout;

/**
 * For a screen or view that has a StatusLayout: shows its empty, error or loading state, or the
 * content again.
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    /**
     * Shows the content.
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }

    default void showEmpty() {
        showLayout(R.drawable.status_empty, R.string.status_layout_no_data, StatusLayout.StatusType.EMPTY);
    }

    default void showError(StatusLayout.StatusType type) {
        showLayout(R.drawable.status_error,
                type == StatusLayout.StatusType.NETWORK ? R.string.status_layout_error_network : R.string.status_layout_error_request,
                type);
    }

    default void showLayout(@DrawableRes int iconId, @StringRes int messageId, StatusLayout.StatusType type) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        showLayout(ContextCompat.getDrawable(layout.getContext(), iconId), layout.getContext().getString(messageId), type);
    }

    default void showLayout(Drawable icon, CharSequence message, StatusLayout.StatusType type) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setIcon(icon);
        layout.setHint(message);
    }

    /**
     * Shows the loading wheel (id: its animation; any but 0) with no hint.
     */
    default void showLoading(int id) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setAnimResource(id);
        layout.setHint("");
    }
}
