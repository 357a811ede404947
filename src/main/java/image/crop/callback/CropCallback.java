/*
 * Reports the crop outcome: success passes the result Uri with the offset and image size as ints,
 * and failure passes the Throwable.
 */
package image.crop.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface CropCallback {

  void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

  void onCropFailure(@NonNull Throwable t);
}
