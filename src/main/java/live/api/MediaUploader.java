package live.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.ralvafen.common.http.JsonBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.UserManager;
import io.StreamUtil;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads picked media to the app server, one multipart POST of service "Upload.UploadFile" per
 * item, in list order. The server answers the name it stored the file under (info[0].filename);
 * it is set on the item with setFileName, and the callback gets the same list once, on the main
 * thread: true when every item was stored, false at the first failure.
 */
public class MediaUploader implements Uploader {

    private static final String SERVICE = "Upload.UploadFile";
    private static final int JPEG_QUALITY = 90;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MediaUploader");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Call currentCall;
    private volatile boolean cancelled;

    public MediaUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends the files as they are.
     */
    @Override
    public void upload(List<LocalMedia> images, boolean isBase64Image, UploadCallback callback) {
        upload(images, isBase64Image, false, 0, callback);
    }

    /**
     * Sends images compressed with the given quality.
     */
    @Override
    public void upload(List<LocalMedia> images, boolean isBase64Image, int quality, UploadCallback callback) {
        upload(images, isBase64Image, true, quality, callback);
    }

    /**
     * With isCompress, an image is decoded at 1/quality of its width and height (1 keeps its size,
     * 2 halves it) and sent as a JPEG. With isBase64Image the file goes as Base64 text in the form
     * field "file", else as a binary file part.
     */
    @Override
    public void upload(List<LocalMedia> images, boolean isBase64Image, boolean isCompress, int quality, UploadCallback callback) {
        cancelled = false;
        executor.execute(() -> {
            boolean success = true;
            if (images != null) {
                for (LocalMedia media : images) {
                    if (cancelled || !uploadOne(media, isBase64Image, isCompress, quality)) {
                        success = false;
                        break;
                    }
                }
            }
            final boolean result = success;
            mainHandler.post(() -> {
                if (!cancelled && callback != null) {
                    callback.onFinish(images, result);
                }
            });
        });
    }

    /**
     * Stops the item being sent and drops the callback of the batch.
     */
    @Override
    public void cancelUpload() {
        cancelled = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    private boolean uploadOne(LocalMedia media, boolean isBase64Image, boolean isCompress, int quality) {
        try {
            byte[] bytes = readMedia(media);
            String mimeType = media.getMimeType();
            boolean image = TextUtils.isEmpty(mimeType) || PictureMimeType.isHasImage(mimeType);
            if (isCompress && image) {
                byte[] jpeg = compress(bytes, quality);
                if (jpeg != null) {
                    bytes = jpeg;
                    mimeType = "image/jpeg";
                }
            }
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "application/octet-stream";
            }
            String requestedName = media.getFileName() == null ? "" : media.getFileName();
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("uid", nonNull(UserManager.getInstance().getUid()))
                    .addFormDataPart("token", nonNull(UserManager.getInstance().getToken()))
                    .addFormDataPart("filename", requestedName)
                    .addFormDataPart("base64", isBase64Image ? "1" : "0");
            if (isBase64Image) {
                body.addFormDataPart("file", Base64.encodeToString(bytes, Base64.NO_WRAP));
            } else {
                body.addFormDataPart("file", TextUtils.isEmpty(requestedName) ? "file" : new File(requestedName).getName(),
                        RequestBody.create(bytes, MediaType.parse(mimeType)));
            }
            Request request = new Request.Builder()
                    .url(UserManager.baseUrl + "/api/public/?service=" + SERVICE)
                    .post(body.build())
                    .build();
            Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
            currentCall = call;
            try (Response response = call.execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                JsonBean bean = JSON.parseObject(response.body().string(), JsonBean.class);
                if (bean == null || bean.getRet() != 200 || bean.getData() == null || bean.getData().getCode() != 0
                        || bean.getData().getInfo() == null || bean.getData().getInfo().length == 0) {
                    return false;
                }
                JSONObject info = JSON.parseObject(bean.getData().getInfo()[0]);
                String storedName = info == null ? null : info.getString("filename");
                if (TextUtils.isEmpty(storedName)) {
                    return false;
                }
                media.setFileName(storedName);
                return true;
            } finally {
                currentCall = null;
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The real path when that file exists (a cropped avatar is put there), else the picker's
     * available path, which may be a content uri.
     */
    private byte[] readMedia(LocalMedia media) throws IOException {
        String path = media.getRealPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = media.getAvailablePath();
        }
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no path");
        }
        InputStream in = PictureMimeType.isContent(path)
                ? context.getContentResolver().openInputStream(Uri.parse(path))
                : new FileInputStream(path);
        if (in == null) {
            throw new IOException("cannot open " + path);
        }
        return StreamUtil.toByteArray(in);
    }

    /**
     * Null when the bytes do not decode as a picture; they are then sent as they are.
     */
    private static byte[] compress(byte[] bytes, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, quality);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
