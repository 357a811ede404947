/*
 * Hands a GIF file to the callback, taking it from the local GIF directory when it exists and
 * otherwise downloading it there first.
 */
package app.util;

import com.ralvafen.common.interfaces.CommonCallback;

import java.io.File;

import app.config.UserManager;

public class GifFileLoader {

    /**
     * 本地已有文件则直接回调，否则先下载
     *
     * @param filename 文件名
     * @param url      资源文件的url
     */
    public static void getFile(String filename, String url, final CommonCallback<File> callback) {
        // With no callback there is nobody to receive the file, so nothing is checked or
        // downloaded.
        if (callback == null) {
            return;
        }
        File parentFile = new File(UserManager.GIF_DIR);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        File file = new File(parentFile, filename);
        // Only the file's existence is tested, so any file with that name counts as present.
        if (file.exists()) {
            callback.callback(file);
        } else {
            new FileDownloader().download("downloadGif", parentFile, filename, url, new FileDownloader.DownloadCallback() {
                @Override
                public void onSuccess(File downloaded) {
                    callback.callback(downloaded);
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed download reaches the caller as a null file, so callers must handle
                    // null.
                    callback.callback(null);
                }
            });
        }
    }
}
