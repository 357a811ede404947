package app.permission;

import com.hjq.permissions.OnPermissionCallback;

/**
 * The app's name for the permission request callback: onGranted(permissions, all) with the
 * granted ones, onDenied(permissions, never) with the refused ones.
 */
public interface PermissionListener extends OnPermissionCallback {
}
