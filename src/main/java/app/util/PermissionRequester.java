/*
 * Requests runtime permission groups through XXPermissions and reports the outcome to a
 * TaskCallback as either succeed or fail. Permissions that are already granted skip the system
 * prompt. A refusal shows a toast chosen by the kind of the first refused permission.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hjq.permissions.XXPermissions;
import com.ralvafen.common.R;

import java.util.List;

import app.config.UserManager;
import app.permission.PermissionListener;

public class PermissionRequester {
    /**
     * The camera and audio groups also include both storage permissions, so a single request
     * covers storage as well.
     */
    public static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] CAMERA_AUDIO_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"};
    public static final String[] AUDIO_STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * Location refusal also clears the stored location info. Any permission not listed falls to
     * the default branch, which shows the phone-state message.
     */
    private void handleRefusedPermission(String permission) {
        switch (permission) {
            case "android.permission.ACCESS_COARSE_LOCATION": //位置权限
                ToastUtils.show(R.string.permission_location_refused);
                UserManager.getInstance().clearLocationInfo();
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE": //存储权限
            case "android.permission.READ_EXTERNAL_STORAGE":
                ToastUtils.show(R.string.permission_storage_refused);
                break;
            case "android.permission.CAMERA":
                ToastUtils.show(R.string.permission_camera_refused);
                break;
            case "android.permission.READ_PHONE_STATE":
                ToastUtils.show(R.string.permission_read_phone_state_refused);
                break;
            case "android.permission.RECORD_AUDIO":
                ToastUtils.show(R.string.permission_record_audio_refused);
                break;
            default:
                ToastUtils.show(R.string.permission_read_phone_state_refused);
        }
    }

    /**
     * 获取权限
     */
    public void getPermissions(Context context, String[] permissions, TaskCallback callback) {
        // A null or empty array returns without calling either succeed or fail, so the callback
        // never hears back.
        if (permissions == null || permissions.length < 1) {
            return;
        }
        // When every permission is already held, succeed is called at once and no prompt is shown.
        if (XXPermissions.isGranted(context, permissions)) {
            callback.succeed();
            return;
        }
        XXPermissions.with(context)
                .permission(permissions)
                .request(new PermissionListener() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // A partial grant counts as failure: the user sees a toast, and onDenied,
                        // which follows with the refused ones, calls fail. Callers get succeed only
                        // when every requested permission is granted.
                        if (!all) {
                            ToastUtils.show("获取部分权限成功，但部分权限未正常授予");
                        } else {
                            callback.succeed();
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // Only the first refused permission gets a toast, whatever the list's
                        // length. The never flag is not used.
                        handleRefusedPermission(permissions.get(0));
                        callback.fail();
                    }
                });
    }
}
