package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import callback.PermissionCallback;

/**
 * Replacement for the background-start permission library (not served by the registry): on a
 * device without a vendor background-start restriction the screen is started directly. The
 * permission it reports is the system's "display over other apps" one, which lets an app start
 * screens from the background; asking for it opens that system page and reports, on return,
 * whether it was given.
 */
public final class BackgroundStartPermission {

    private static final BackgroundStartPermission INSTANCE = new BackgroundStartPermission();
    private static final String FRAGMENT_TAG = "BackgroundStartPermission";

    public static BackgroundStartPermission getInstance() {
        return INSTANCE;
    }

    public void startActivity(Activity activity, Intent intent, String className) {
        activity.startActivity(intent);
    }

    public boolean hasBgStartPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Already given: onGranted at once. Otherwise the system page opens and, back from it, the
     * callback hears onGranted or onDenied; when the page cannot be opened it hears cancel. The
     * vendor name is not used: there is one system page for every device here.
     */
    public void requestStartPermisstion(Activity activity, PermissionCallback callback, String vendor) {
        if (hasBgStartPermission(activity)) {
            callback.onGranted();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        if (!(activity instanceof FragmentActivity) || intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.cancel();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.intent = intent;
        fragment.callback = callback;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /**
     * Headless fragment that opens the system page and hears its result.
     */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x6B5;

        Intent intent;
        PermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            if (INSTANCE.hasBgStartPermission(requireContext())) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
