/*
 * Runs once camera and storage permissions are granted for a tapped picture-source entry: index 0
 * opens the camera, and any other index opens the image-only gallery of the report screen.
 */
package com.ralvafen.im.activity;

import app.util.TaskCallback;

import com.luck.picture.lib.config.SelectMimeType;

class PermissionCallback extends TaskCallback {
    final PictureListener listener;
    final int which;

    PermissionCallback(PictureListener listener, int position) {
        this.listener = listener;
        this.which = position;
    }

    @Override
    public void succeed() {
        if (which == 0) {
            listener.activity.openCamera();
        } else {
            listener.activity.openGallery(SelectMimeType.ofImage());
        }
    }
}
