package permission;

import android.app.Activity;
import android.content.Intent;

/**
 * Replacement for the background-start permission library (not served by the registry): on a
 * device without a vendor background-start restriction the screen is started directly.
 */
public final class BackgroundStartPermission {

    private static final BackgroundStartPermission INSTANCE = new BackgroundStartPermission();

    public static BackgroundStartPermission getInstance() {
        return INSTANCE;
    }

    public void startActivity(Activity activity, Intent intent, String className) {
        activity.startActivity(intent);
    }
}
