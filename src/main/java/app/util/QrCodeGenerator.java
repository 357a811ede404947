/*
 * Turns a string into a QR code bitmap, returning null if encoding throws.
 */
package app.util;

import android.graphics.Bitmap;

import qrcode.QrCodeEncoder;

@SuppressWarnings("unused")
public class QrCodeGenerator{

    /**
     * 生成二维码
     */
    public static Bitmap createQRImage(String url) {
        try {
            return QrCodeEncoder.create2DCode(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
