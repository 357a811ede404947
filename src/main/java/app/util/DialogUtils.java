package app.util;

import android.app.Activity;
import android.app.Dialog;

import com.ralvafen.common.R;

import app.dialog.LoadingDialogBuilder;

public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * The wait shown while the carrier login prepares.
     */
    public static Dialog loginAuthDialog(Activity activity) {
        return new LoadingDialogBuilder(activity).setMessage(activity.getString(R.string.common_loading)).create();
    }
}
