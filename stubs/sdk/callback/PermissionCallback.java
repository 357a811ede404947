package callback;

/**
 * Stands in for the listener of the background-start permission library (not served): how a
 * request made through permission.BackgroundStartPermission ended.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();

    /**
     * The request could not be shown.
     */
    void cancel();
}
