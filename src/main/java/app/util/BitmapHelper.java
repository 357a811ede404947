/*
 * Decodes, renders and saves bitmaps. A lazily created singleton holds the app resources and
 * shared decode options, which decodeBitmap uses to read raw resources. The static
 * drawableToBitamp draws a drawable into a new bitmap at its intrinsic size. saveBitmap writes a
 * bitmap as a JPEG into the photo directory, naming the file after the current time.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ralvafen.common.CommonAppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

import app.config.UserManager;
import io.StreamUtil;

public class BitmapHelper {

    /**
     * Created on the first getInstance call; the second null check inside the lock keeps two
     * threads from both constructing it.
     */
    private static BitmapHelper instance;
    private Resources resources;

    private BitmapFactory.Options decodeOptions;

    private BitmapHelper() {
        resources = CommonAppContext.instance.getResources();
        decodeOptions = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888; dithering
        // smooths the reduced colour depth.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inDither = true;
        // A sample size of 1 decodes at full resolution with no downscaling.
        decodeOptions.inSampleSize = 1;
    }


    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A drawable that is not fully opaque gets ARGB_8888 so its transparency survives; opaque
        // drawables use the smaller RGB_565.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);

        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap for the drawable to fill it; without them it draws into
        // its previous bounds, which start empty.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    public static BitmapHelper getInstance() {
        if (instance == null) {
            synchronized (BitmapHelper.class) {
                if (instance == null) {
                    instance = new BitmapHelper();
                }
            }
        }
        return instance;
    }

    public Bitmap decodeBitmap(int resid) {
        Bitmap bitmap = null;
        try {
            // The whole resource is read into memory and then decoded with the shared options; an
            // IOException leaves bitmap null, and null is returned.
            byte[] bytes = StreamUtil.toByteArray(resources.openRawResource(resid));
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
        bitmap = reference.get();
        return bitmap;
    }

    @SuppressWarnings("UnusedReturnValue")
    public String saveBitmap(Bitmap bitmap) {
        String path = null;
        FileOutputStream fos = null;
        File file = new File(UserManager.PHOTO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is the current time string plus .jpg, so two saves that produce the same
        // time string write to the same file.
        File jpegFile = new File(file, TimeFormatUtils.getCurTimeString() + ".jpg");
        try {
            fos = new FileOutputStream(jpegFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The path is set only after the write succeeds, so any failure returns null.
            path = jpegFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }
}
