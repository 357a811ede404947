/*
 * Receives the result of an upload: the media list and whether uploading succeeded.
 */
package live.api;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface UploadCallback {

    void onFinish(List<LocalMedia> images, boolean upLoadSuccess);
}
