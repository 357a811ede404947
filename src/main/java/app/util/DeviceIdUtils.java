/*
 * Derives a device identifier by joining whichever of IMEI, Android ID, Build.SERIAL and a
 * Build-derived UUID are available with "|", hashing the result with SHA-1 and returning it as 40
 * uppercase hex characters. Each source getter swallows its exceptions, so a missing permission or
 * unsupported call only drops that part. When nothing is collected or hashing yields no bytes, a
 * fresh random UUID without dashes is returned, which differs on every call.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtils {
    /**
     * byte数组转hex
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps a negative byte into 0-255 before hex conversion: byte -1
            // gives "ff", byte 10 gives "a", padded below to "0a", so bytes -1,10 end as "FF0A".
            String temp = Integer.toHexString(bytes[i] & 255);
            if (temp.length() == 1) {
                sb.append("0");
            }
            sb.append(temp);
        }

        return sb.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 获取android id
     */
    private static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * build信息计算uuid
     */
    private static String getBuildUuid() {
        String buildUuid = "";

        try {
            // Only the last digit of each field length is kept, e.g. a 12-character BOARD
            // contributes 2, so tmpString is the fixed prefix followed by eight digits.
            int boardLength = Build.BOARD.length() % 10;
            int brandLength = Build.BRAND.length() % 10;
            int deviceLength = Build.DEVICE.length() % 10;
            int hardwareLength = Build.HARDWARE.length() % 10;
            int idLength = Build.ID.length() % 10;
            int modelLength = Build.MODEL.length() % 10;

            int productLength = Build.PRODUCT.length() % 10;
            int serialLength = Build.SERIAL.length() % 10;

            String tmpString = "3883756"
                    + boardLength +
                    brandLength +
                    deviceLength +
                    hardwareLength +
                    idLength +
                    modelLength +
                    productLength +
                    serialLength;

            // The digit string's hashCode fills the UUID's high 64 bits and the serial's hashCode
            // the low 64; both are ints widened to long, so negative values are sign-extended.
            buildUuid = new UUID(tmpString.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buildUuid;
    }

    /**
     * sha1值
     */
    private static byte[] sha1Bytes(String str) {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA1");
            digester.reset();
            digester.update(str.getBytes("UTF-8"));
            return digester.digest();
        } catch (Exception e) {
            // On failure an empty array is returned, which bytesToHex turns into an empty string,
            // sending getDeviceId to its random fallback.
            return "".getBytes();
        }
    }

    /**
     * 获取imei
     */
    private static String getTelephonyDeviceId(Context context) {
        String ret = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取Serial
     */
    private static String getSerial() {
        String ret = "";
        try {
            ret = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取imei | android id | serial | build uuid 的sha1值
     */
    public static String getDeviceId(Context context) {

        StringBuilder deviceId = new StringBuilder();

        String telephonyDeviceId = getTelephonyDeviceId(context);
        String androidId = getAndroidId(context);
        String serial = getSerial();
        String buildUuid = getBuildUuid();
        // Removing dashes makes the 36-character UUID contribute 32 hex characters.
        buildUuid = buildUuid.replace("-", "");

        // Each present part is followed by "|" except the Build UUID, which ends the string: no
        // IMEI, Android ID "abc", serial "XY" and UUID u give "abc|XY|u".
        if ((null != telephonyDeviceId) && (telephonyDeviceId.length() > 0)) {
            deviceId.append(telephonyDeviceId);
            deviceId.append("|");
        }

        if ((null != androidId) && (androidId.length() > 0)) {
            deviceId.append(androidId);
            deviceId.append("|");
        }

        if ((null != serial) && (serial.length() > 0)) {
            deviceId.append(serial);
            deviceId.append("|");
        }
        if ((null != buildUuid) && (buildUuid.length() > 0)) {
            deviceId.append(buildUuid);
        }

        if (deviceId.length() > 0) {

            try {
                byte[] byteArray = sha1Bytes(deviceId.toString());
                String sh1Result = bytesToHex(byteArray);
                if ((null != sh1Result) && (sh1Result.length() > 0)) {
                    return sh1Result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /*生成uuid*/
        return UUID.randomUUID().toString().replace("-", "");

    }
}
