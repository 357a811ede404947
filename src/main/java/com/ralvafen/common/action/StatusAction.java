package com.ralvafen.common.action;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ralvafen.common.R;
import com.ralvafen.common.views.StatusLayout;

import status.StatusHelper;

/**
 * For a screen or view that has a StatusLayout: shows its empty, error or loading state, or the
 * content again.
 */
public interface StatusAction {

    /**
     * The layout that every show call in this interface passes on to StatusHelper, by way of this
     * object.
     */
    StatusLayout getStatusLayout();

    /**
     * Shows the content.
     */
    default void showComplete() {
        StatusHelper.showComplete(this);
    }

    /**
     * Uses the EMPTY type with the empty picture and the no-data message.
     */
    default void showEmpty() {
        showLayout(R.drawable.status_empty, R.string.status_layout_no_data, StatusLayout.StatusType.EMPTY);
    }

    /**
     * Only NETWORK gets the network message; any other type, null included, gets the request-error
     * message. The type itself is passed on unchanged.
     */
    default void showError(StatusLayout.StatusType type) {
        showLayout(R.drawable.status_error,
                type == StatusLayout.StatusType.NETWORK ? R.string.status_layout_error_network : R.string.status_layout_error_request,
                type);
    }

    /**
     * showEmpty and showError both go through this overload, so overriding it changes them too.
     */
    default void showLayout(@DrawableRes int iconId, @StringRes int messageId, StatusLayout.StatusType type) {
        StatusHelper.showLayout(this, iconId, messageId, type);
    }

    default void showLayout(Drawable icon, CharSequence message, StatusLayout.StatusType type) {
        StatusHelper.showLayout(this, icon, message, type);
    }

    /**
     * Shows the loading wheel (id: its animation; any but 0) with no hint.
     */
    default void showLoading(int id) {
        StatusHelper.showLoading(this, id);
    }
}
