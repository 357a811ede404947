package app.util;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a url into a file; progress and the result come on the main thread.
 */
public class FileDownloader {

    public void download(String tag, File dir, String fileName, String url, DownloadCallback callback) {
        // The tag lets OkGo cancel this request by tag.
        OkGo.<File>get(url).tag(tag).execute(new AbsCallback<File>() {
            // Runs off the main thread, so each progress update is posted through OkGo's delivery.
            @Override
            public File convertResponse(okhttp3.Response response) throws Throwable {
                // A non-2xx reply or one without a body becomes an IOException and reaches
                // onError.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // A file of the same name in dir is overwritten; dir must already exist.
                File file = new File(dir, fileName);
                long total = response.body().contentLength();
                long done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // An unknown length (-1) gives no progress calls at all.
                        if (total > 0) {
                            // The math is done in long: 5 MB of 20 MB gives 25. In int, done * 100
                            // would overflow past about 21 MB.
                            int percent = (int) (done * 100 / total);
                            // One post per buffer read, so the same percent may arrive many times.
                            OkGo.getInstance().getDelivery().post(() -> callback.onProgress(percent));
                        }
                    }
                }
                return file;
            }

            @Override
            public void onSuccess(Response<File> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onError(response.getException());
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Throwable e);
    }
}
