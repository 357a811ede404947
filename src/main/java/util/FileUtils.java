package util;

import android.content.Context;

import java.io.File;

/**
 * File paths in the app's own storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The path of fileName in the folder dir of the app's files, making the folder if needed.
     */
    public static String makeFilePath(Context context, String dir, String fileName) {
        File folder = new File(context.getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName).getAbsolutePath();
    }
}
