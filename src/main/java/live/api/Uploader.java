/*
 * Uploads selected media, optionally as Base64, with overloads adding a quality value and a
 * compress flag, reporting through UploadCallback; cancelUpload is the matching cancel operation.
 */
package live.api;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface Uploader {

    void upload(List<LocalMedia> images, boolean isBase64Image, UploadCallback callback);

    void upload(List<LocalMedia> images, boolean isBase64Image, int quality, UploadCallback callback);

    void upload(List<LocalMedia> images, boolean isBase64Image, boolean isCompress, int quality, UploadCallback callback);

    void cancelUpload();
}
