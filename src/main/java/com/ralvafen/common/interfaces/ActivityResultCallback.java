package com.ralvafen.common.interfaces;

import android.content.Intent;

/**
 * Hears the result of an activity started through PermissionHelper.
 */
public interface ActivityResultCallback {
    /**
     * resultCode and data are whatever the started activity set.
     */
    void onResult(int resultCode, Intent data);
}
