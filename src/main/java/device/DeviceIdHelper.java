package device;

import android.content.Context;

import app.util.DeviceIdUtils;

/**
 * The device id reported to the server.
 */
public final class DeviceIdHelper {

    private DeviceIdHelper() {
    }

    /**
     * Answers synchronously, on the caller's thread, before this method returns.
     */
    public static void getImeis(Context context, DeviceIdCallback callback) {
        callback.succeed(DeviceIdUtils.getDeviceId(context));
    }

    public interface DeviceIdCallback {
        void succeed(String imei);
    }
}
