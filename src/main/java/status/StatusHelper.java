package status;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ralvafen.common.action.StatusAction;
import com.ralvafen.common.views.StatusLayout;
import com.ralvafen.main.R;

/**
 * The status-layout steps as static calls on the layout action.getStatusLayout() gives:
 * StatusAction's defaults use them, and so do the StatusActions that override those (a dialog).
 */
public final class StatusHelper {

    private StatusHelper() {
    }

    /**
     * Hides the status layout so the content shows.
     */
    public static void showComplete(StatusAction action) {
        StatusLayout layout = action.getStatusLayout();
        if (layout != null) {
            layout.hide();
        }
    }

    public static void showEmpty(StatusAction action) {
        showLayout(action, R.drawable.status_helper_empty, R.string.status_helper_empty, StatusLayout.StatusType.EMPTY);
    }

    public static void showError(StatusAction action, StatusLayout.StatusType type) {
        showLayout(action, R.drawable.status_helper_error, R.string.status_helper_error, type);
    }

    public static void showLayout(StatusAction action, @DrawableRes int iconRes, @StringRes int msgRes, StatusLayout.StatusType type) {
        StatusLayout layout = action.getStatusLayout();
        if (layout == null) {
            return;
        }
        showLayout(action, ContextCompat.getDrawable(layout.getContext(), iconRes), layout.getContext().getString(msgRes), type);
    }

    public static void showLayout(StatusAction action, Drawable icon, CharSequence message, StatusLayout.StatusType type) {
        StatusLayout layout = action.getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setIcon(icon);
        layout.setHint(message);
    }

    /**
     * Shows the loading animation resId with no hint.
     */
    public static void showLoading(StatusAction action, int resId) {
        StatusLayout layout = action.getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setAnimResource(resId);
        layout.setHint("");
    }
}
