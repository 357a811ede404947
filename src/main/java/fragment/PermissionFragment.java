package fragment;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.ralvafen.common.interfaces.ActivityResultCallback;
import com.ralvafen.common.interfaces.CommonCallback;

import java.util.List;

/**
 * The headless fragment behind PermissionHelper: asks for permissions and starts activities for a
 * result on behalf of its activity.
 */
public class PermissionFragment extends Fragment {

    /**
     * One request code serves every result started here. A result with any other code is dropped.
     */
    private static final int REQUEST_CODE = 3001;

    private CommonCallback<Boolean> permissionCallback;
    private ActivityResultCallback resultCallback;

    /**
     * Answers true when every permission is granted, false when any is refused.
     */
    public void requestPermissions(String[] permissions, CommonCallback<Boolean> callback) {
        // Only one callback is kept, so a second request before the first is answered replaces it.
        permissionCallback = callback;
        XXPermissions.with(requireActivity()).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // When only some permissions are granted, the false answer is left to onDenied.
                if (all) {
                    answer(true);
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                answer(false);
            }
        });
    }

    private void answer(boolean granted) {
        // Cleared before it runs, so each request is answered at most once even if both onGranted
        // and onDenied arrive.
        CommonCallback<Boolean> callback = permissionCallback;
        permissionCallback = null;
        if (callback != null) {
            callback.callback(granted);
        }
    }

    public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        resultCallback = callback;
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is cleared on any result, even one carrying another request code.
        ActivityResultCallback callback = resultCallback;
        resultCallback = null;
        if (requestCode == REQUEST_CODE && callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    /**
     * Drops both callbacks so no answer reaches a host that has gone.
     */
    public void release() {
        permissionCallback = null;
        resultCallback = null;
    }
}
