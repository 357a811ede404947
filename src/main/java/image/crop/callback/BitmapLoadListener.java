package image.crop.callback;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.model.ExifInfo;

/**
 * 加载监听
 */

public interface BitmapLoadListener {

  /**
   *  加载结束
   */
  void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo,
      @NonNull Uri imageInputPath, @Nullable Uri imageOutputPath);

  /**
   * 加载失败
   */
  void onFailure(@NonNull Exception bitmapWorkerException);
}
