// Stands in for the XXPermissions library's callback (com.github.getActivity:XXPermissions), which
// is not served here; written from the app's calls.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Hears the result of a permission request.
 */
public interface OnPermissionCallback {

    /**
     * Some or all of the permissions were granted; all is true when none was refused.
     */
    void onGranted(@NonNull List<String> permissions, boolean all);

    /**
     * Some permissions were refused; never is true when the user asked not to be asked again.
     */
    default void onDenied(@NonNull List<String> permissions, boolean never) {
    }
}
