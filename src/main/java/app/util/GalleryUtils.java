/*
 * Saves a bitmap as a PNG in the shared images collection through MediaStore, and can first
 * capture a View into a bitmap. saveShotView draws the view onto an ARGB_8888 bitmap and passes it
 * to saveImageToGallery. saveImageToGallery inserts a media row, writes the PNG through that row's
 * stream, and shows a toast on success. If the write fails, it deletes the row instead.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GalleryUtils {

    /**
     * 保存Bitmap到相册
     */
    @SuppressLint("SimpleDateFormat")
    public static void saveImageToGallery(Context ctx, Bitmap bmp) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
        // The pattern has one-second resolution, so two saves within the same second produce the
        // same display name.
        String timeStr = formatter.format(new Date(currentTime));
        String fileName = String.format("plvlive_%s.png", timeStr);

        ContentValues values = new ContentValues();
        // The pictures subfolder is set only from API 30 onward. On earlier releases the row has
        // no relative path, and the provider picks the location.
        if (Build.VERSION.SDK_INT >= 30) {// android 11
            //设置保存参数到ContentValues中
            String parent = Environment.DIRECTORY_PICTURES + File.separator + "plvlive";
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, parent);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // MediaStore date columns are in seconds, so the millisecond time is divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime / 1000);

        ContentResolver resolver = ctx.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // No row, e.g. no external storage: nothing can be written.
        if (uri == null) {
            return;
        }

        OutputStream outputStream = null;
        try {
            outputStream = resolver.openOutputStream(uri);
            // PNG is lossless, so the quality argument of 100 has no effect. The success toast
            // shows only when compress wrote the image.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                throw new IOException("image not written");
            }
            Toast.makeText(ctx, "图片已保存至相册~", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write removes the row, so no empty entry is left in the gallery.
            resolver.delete(uri, null, null);
        } finally {
            // Runs on both success and failure. A failure to close is only logged.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveShotView(Context context, View shoot) {
        //创建bitmap，宽高为view的宽高
        Bitmap bitmap = Bitmap.createBitmap(shoot.getWidth(), shoot.getHeight(), Bitmap.Config.ARGB_8888);
        //把view画到bitmap上
        Canvas canvas = new Canvas(bitmap);
        // Renders the view and its children in their current state onto the bitmap.
        shoot.draw(canvas);
        saveImageToGallery(context, bitmap);
    }

}
