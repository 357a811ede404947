/*
 * Routes permission requests and activity-result launches through a UI-less PermissionFragment,
 * which the constructor adds to the given activity. Each method forwards to that fragment along
 * with its callback.
 */
package app.util;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.ralvafen.common.interfaces.ActivityResultCallback;
import com.ralvafen.common.interfaces.CommonCallback;

import fragment.PermissionFragment;

@SuppressWarnings("unused")
public class PermissionHelper {

    protected PermissionFragment fragment;

    public PermissionHelper(FragmentActivity activity) {
        fragment = new PermissionFragment();
        // commit() schedules the add to run later rather than executing it at once.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, "ProcessFragment")
                .commit();
    }

    public void release() {
        if (fragment != null) {
            fragment.release();
        }
    }

    public void requestPermissions(String[] permissions, CommonCallback<Boolean> callback) {
        fragment.requestPermissions(permissions, callback);
    }

    public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        fragment.startActivityForResult(intent, callback);
    }
}
