package com.ralvafen.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.UserApi;
import app.adapter.PickedImageAdapter;
import app.dialog.BaseDialog;
import app.dialog.ListPopupDialog;
import app.picture.GlideEngineFactory;
import app.util.DialogUtils;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;
import live.api.MediaUploader;
import live.api.Uploader;

/**
 * Adds photos to the user's album: up to nine, taken with the camera or picked from the phone's
 * album, are uploaded and then sent for review. Publishing with no photo is refused.
 */
public class MyPhotoPubActivity extends AbsActivity {

    /**
     * This cap goes to the adapter, and the album picker is limited to the room left under it.
     */
    private static final int MAX_PHOTOS = 9;

    private PickedImageAdapter adapter;
    private Uploader uploader;
    private Dialog loadingDialog;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, MyPhotoPubActivity.class));
    }

    /**
     * The choice of the source list: 0 the camera, any other the album.
     */
    static void onSelectDialogItem(MyPhotoPubActivity activity, BaseDialog dialog, int index, String item) {
        // Index 0 is the camera because the source list puts the camera entry first.
        activity.openSource(index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_photo_pub;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.photo_pub_title));
        setTitleBarWhite(findViewById(R.id.common_title));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter's add action opens the camera or album choice.
        adapter = new PickedImageAdapter(mContext, MAX_PHOTOS, v -> showSourceDialog());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_publish).setOnClickListener(v -> publish());
    }

    private void showSourceDialog() {
        // The order of this list must match openSource, where index 0 means the camera.
        new ListPopupDialog(mContext)
                .setList(Arrays.asList(
                        StringResources.getString(R.string.camera),
                        StringResources.getString(R.string.alumb)))
                .setListener(new PhotoPubSelectListener(this))
                .show();
    }

    private void openSource(int index) {
        // The camera needs both camera and storage permission; the album needs storage permission
        // only.
        boolean camera = index == 0;
        new PermissionRequester().getPermissions(mContext,
                camera ? PermissionRequester.CAMERA_STORAGE_PERMISSIONS : PermissionRequester.STORAGE_PERMISSIONS,
                new TaskCallback() {
                    @Override
                    public void succeed() {
                        if (camera) {
                            PictureSelector.create(MyPhotoPubActivity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .forResult(new ResultListener());
                        } else {
                            PictureSelector.create(MyPhotoPubActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngineFactory.createGlideEngine())
                                    .setMaxSelectNum(adapter.getRemaining())
                                    .forResult(new ResultListener());
                        }
                    }
                });
    }

    private void publish() {
        List<LocalMedia> photos = adapter.getPictures();
        if (photos.isEmpty()) {
            ToastUtils.show(R.string.photo_pub_empty);
            return;
        }
        // The loading dialog and the uploader are each made once and reused on every publish.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.loadingDialog(mContext);
        }
        loadingDialog.show();
        if (uploader == null) {
            uploader = new MediaUploader(mContext);
        }
        // The list is copied so that photos picked during the upload do not change the batch being
        // sent.
        uploader.upload(new ArrayList<>(photos), true, 1, (list, success) -> {
            // On failure the picked photos stay in the adapter, so pressing publish again retries
            // with the same set.
            if (!success || list == null) {
                loadingDialog.dismiss();
                ToastUtils.show(StringResources.getString(com.ralvafen.dynamic.R.string.upload_fail));
                return;
            }
            List<String> names = new ArrayList<>();
            // Uploaded names are sent as one comma list, for example "a.jpg,b.jpg".
            for (LocalMedia media : list) {
                names.add(media.getFileName());
            }
            UserApi.setPhotos(TextUtils.join(",", names), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    // The server message is shown in every case, but only code 0 closes the
                    // screen.
                    ToastUtils.show(msg);
                    if (code == 0) {
                        finish();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onSuccess never closes the dialog, even when code is not 0, so it is closed
                    // here when the request ends.
                    loadingDialog.dismiss();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the request, stopping the upload and closing the dialog keep none of them
        // running on a closed screen.
        UserApi.cancel("setPhotos");
        if (uploader != null) {
            uploader.cancelUpload();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Picks from the camera or album are added to the adapter; a cancelled pick leaves it
     * unchanged.
     */
    private class ResultListener implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            adapter.addPictures(result);
        }

        @Override
        public void onCancel() {
        }
    }
}
