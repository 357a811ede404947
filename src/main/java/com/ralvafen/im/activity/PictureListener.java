/*
 * Handles clicks on the report screen's media grid. Tapping an existing item opens a full-screen
 * preview of the whole grid list, starting at that item. The add action shows a two-entry list,
 * camera then album. A chosen entry first asks for camera and storage permissions, and
 * PermissionCallback then opens the matching picker on ReportActivity. Nothing happens when a
 * deletion completes.
 */
package com.ralvafen.im.activity;

import android.view.View;

import app.dialog.BaseDialog;
import app.dialog.ListPopupDialog;
import app.picture.GlideEngineFactory;
import app.picture.MediaAdapter;
import app.util.PermissionRequester;
import app.util.StringResources;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.ralvafen.im.R;

import java.util.Arrays;

class PictureListener implements MediaAdapter.OnItemClickListener {
    final ReportActivity activity;

    PictureListener(ReportActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog and the entry text are not used. Only the index travels on, and 0 means the
     * camera entry because of the order in which openPicture builds the list.
     */
    private void requestPermissionAndOpen(BaseDialog dialog, int position, String text) {
        new PermissionRequester().getPermissions(activity.mContext, PermissionRequester.CAMERA_STORAGE_PERMISSIONS, new PermissionCallback(this, position));
    }

    @Override
    public void onItemClick(View v, int position) {
        PictureSelector.create(activity.mContext)
                .openPreview()
                .setImageEngine(GlideEngineFactory.createGlideEngine())
                .setSelectorUIStyle(new PictureSelectorStyle())
                .isAutoVideoPlay(true)
                .isLoopAutoVideoPlay(true)
                .isPreviewFullScreenMode(true)
                .isUseSystemVideoPlayer(true)
                .startActivityPreview(position, true, activity.mediaAdapter.getData());
    }

    @Override
    public void DeletionComplete(int position) {
    }

    @Override
    public void openPicture() {
        // 创建图片动作列表弹窗
        new ListPopupDialog(activity.mContext)
                .setList(Arrays.asList(new String[]{StringResources.getString(R.string.camera), StringResources.getString(R.string.alumb)}))
                .setListener(this::requestPermissionAndOpen)
                .show();
    }
}
