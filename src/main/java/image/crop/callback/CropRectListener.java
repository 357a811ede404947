/*
 * Receives crop rectangle updates and translation deltas along x and y.
 */
package image.crop.callback;

import android.graphics.RectF;

/**
 * 修改回调
 */

public interface CropRectListener {

  void onCropRectUpdated(RectF cropRect);

  void postTranslate(float deltaX, float deltaY);
}
