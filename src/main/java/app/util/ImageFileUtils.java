package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import io.StreamUtil;

/**
 * Image files as text for the server.
 */
public final class ImageFileUtils {

    private ImageFileUtils() {
    }

    /**
     * The file's bytes in Base64 without line breaks; "" when the path is empty or the file cannot
     * be read.
     */
    public static String getImgFileToBase642(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(new File(path))) {
            // The whole file is held in memory, and Base64 adds a third: 3 MB of bytes become a 4
            // MB string.
            return Base64.encodeToString(StreamUtil.toByteArray(in), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.e("ImageFileUtils: cannot read " + path);
            return "";
        }
    }
}
