package com.ralvafen.main.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.UserApi;
import app.picture.GlideEngineFactory;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;
import live.api.MediaUploader;
import live.api.Uploader;

/**
 * Chooses a video for the background wall from the phone's album and previews it. The video is
 * uploaded with a cover taken from its first frame (when one can be read), then set on the wall:
 * extra "wallAction" 0 adds it, 1 replaces the entry "wallOldId", and the viewer of that entry
 * closes too.
 */
@Route(path = "/video/MyWallChooseVideoActivity")
public class MyWallChooseVideoActivity extends AbsActivity {

    private int action;
    private String oldWallId;
    private VideoView videoView;
    private View hintView;
    private LocalMedia video;
    private Uploader uploader;
    private Dialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wall_choose_video;
    }

    @Override
    protected void init() {
        // A missing action extra gives 0, which means add, and the old id is then null.
        action = getIntent().getIntExtra("wallAction", 0);
        oldWallId = getIntent().getStringExtra("wallOldId");
        setTitleText(getString(action == 1 ? R.string.wall_replace_video : R.string.wall_add_video));
        setTitleBarWhite(findViewById(R.id.common_title));
        videoView = findViewById(R.id.video_view);
        hintView = findViewById(R.id.no_data);
        // The preview loops until the user confirms or picks another video.
        videoView.setOnPreparedListener(player -> player.setLooping(true));
        findViewById(R.id.btn_pick).setOnClickListener(v -> pickVideo());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
    }

    private void pickVideo() {
        new PermissionRequester().getPermissions(mContext, PermissionRequester.STORAGE_PERMISSIONS, new TaskCallback() {
            @Override
            public void succeed() {
                PictureSelector.create(MyWallChooseVideoActivity.this)
                        .openGallery(SelectMimeType.ofVideo())
                        .setImageEngine(GlideEngineFactory.createGlideEngine())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                if (result != null && !result.isEmpty()) {
                                    // Only one video can be picked; confirm uploads the one stored
                                    // here.
                                    showVideo(result.get(0));
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    private void showVideo(LocalMedia media) {
        video = media;
        hintView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(toUri(media.getAvailablePath()));
        videoView.start();
    }

    private static Uri toUri(String path) {
        // A content scheme string is parsed as a URI, and a plain path becomes a file URI, so both
        // kinds of picked path can be played.
        return PictureMimeType.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    private void confirm() {
        if (video == null) {
            ToastUtils.show(R.string.wall_choose_video_empty);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.loadingDialog(mContext);
        }
        loadingDialog.show();
        // The video must come first and the cover second, because the upload callback reads the
        // href from index 0 and the thumb from index 1.
        List<LocalMedia> batch = new ArrayList<>();
        batch.add(video);
        LocalMedia cover = makeCover(video);
        // When no cover can be read, the video is uploaded on its own.
        if (cover != null) {
            batch.add(cover);
        }
        if (uploader == null) {
            uploader = new MediaUploader(mContext);
        }
        uploader.upload(batch, false, (list, success) -> {
            if (!success || list == null || list.isEmpty()) {
                loadingDialog.dismiss();
                ToastUtils.show(StringResources.getString(com.ralvafen.dynamic.R.string.upload_fail));
                return;
            }
            String href = list.get(0).getFileName();
            // Without a cover the thumb is sent empty.
            String thumb = list.size() > 1 ? list.get(1).getFileName() : "";
            // Type 1 makes the wall entry a video; setWall closes the dialog and the screen.
            MyWallChooseImageActivity.setWall(this, action, oldWallId, 1, thumb, href, loadingDialog);
        });
    }

    /**
     * The first frame as a JPEG in the cache, or null when it cannot be read.
     */
    private LocalMedia makeCover(LocalMedia media) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, toUri(media.getAvailablePath()));
            // This takes the frame at time zero; a null frame means there is no cover.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // The time in the file name gives each attempt its own cover file.
            File file = new File(getCacheDir(), "wall_cover_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The cover is written as JPEG at quality 90.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            LocalMedia cover = new LocalMedia();
            cover.setPath(file.getAbsolutePath());
            cover.setRealPath(file.getAbsolutePath());
            cover.setMimeType("image/jpeg");
            cover.setFileName(file.getName());
            return cover;
        } catch (IOException | RuntimeException e) {
            LogUtils.e("MyWallChooseVideoActivity: no cover " + e);
            return null;
        } finally {
            // The retriever is released on every path, and an error while releasing is ignored.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing left to free
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The looping preview stops while the screen is hidden.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        UserApi.cancel("setWall");
        // Stopping playback frees the player before the screen goes away.
        videoView.stopPlayback();
        if (uploader != null) {
            uploader.cancelUpload();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
