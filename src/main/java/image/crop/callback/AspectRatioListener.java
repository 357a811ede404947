/*
 * Single callback that receives the new crop aspect ratio as a float.
 */
package image.crop.callback;

/**
 * 图片裁剪比例
 */

public interface AspectRatioListener {

  void onCropAspectRatioChanged(float cropRatio);
}
