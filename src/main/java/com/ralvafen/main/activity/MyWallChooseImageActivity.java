package com.ralvafen.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.PhotoBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;

import java.util.ArrayList;
import java.util.List;

import api.UserApi;
import app.activity.ActivityStack;
import app.adapter.PhotoChooseAdapter;
import app.picture.GlideEngineFactory;
import app.util.DialogUtils;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;
import live.api.MediaUploader;
import live.api.Uploader;

/**
 * Chooses a picture for the background wall: one of the user's approved album photos, or a
 * picture from the phone's album, which is uploaded first. Action 0 adds it to the wall; action
 * 1 replaces the entry oldWallId, and the viewer of that entry closes too.
 */
public class MyWallChooseImageActivity extends AbsActivity {

    private int action;
    private String oldWallId;
    private PhotoChooseAdapter adapter;
    private TextView noDataView;
    private Uploader uploader;
    private Dialog loadingDialog;

    public static void forward(Context context, int action, String oldWallId) {
        context.startActivity(new Intent(context, MyWallChooseImageActivity.class)
                .putExtra("wallAction", action)
                .putExtra("wallOldId", oldWallId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wall_choose_image;
    }

    @Override
    protected void init() {
        // A missing action extra gives 0, which means add. forward always passes the old id, which
        // is empty when adding.
        action = getIntent().getIntExtra("wallAction", 0);
        oldWallId = getIntent().getStringExtra("wallOldId");
        setTitleText(getString(action == 1 ? R.string.wall_replace_img : R.string.wall_add_img));
        setTitleBarWhite(findViewById(R.id.common_title));
        noDataView = findViewById(R.id.no_data);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new PhotoChooseAdapter(mContext);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_pick_phone).setOnClickListener(v -> pickFromPhone());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirmAlbumPhoto());
        loadPhotos();
    }

    private void loadPhotos() {
        UserApi.getMyPhotos(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only photos with status 1 are offered. A non-zero code gives an empty list and
                // shows the no-data hint.
                List<PhotoBean> list = new ArrayList<>();
                if (code == 0) {
                    for (String item : info) {
                        PhotoBean bean = JSON.parseObject(item, PhotoBean.class);
                        if (bean.getStatus() == 1) {
                            list.add(bean);
                        }
                    }
                }
                adapter.refreshData(list);
                noDataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void confirmAlbumPhoto() {
        PhotoBean photo = adapter.getCheckedPhoto();
        if (photo == null) {
            ToastUtils.show(R.string.wall_choose_empty);
            return;
        }
        showLoading();
        // An album photo is already on the server, so its thumb is set on the wall as type 0 with
        // no href and no upload.
        setWall(this, action, oldWallId, 0, photo.getThumb(), "", loadingDialog);
    }

    private void pickFromPhone() {
        new PermissionRequester().getPermissions(mContext, PermissionRequester.STORAGE_PERMISSIONS, new TaskCallback() {
            @Override
            public void succeed() {
                PictureSelector.create(MyWallChooseImageActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngineFactory.createGlideEngine())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // A cancelled or empty pick leaves the screen as it is.
                                if (result != null && !result.isEmpty()) {
                                    uploadAndSet(result);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    /**
     * Only one picture can be picked, so the first uploaded name is the one set on the wall.
     */
    private void uploadAndSet(List<LocalMedia> picked) {
        showLoading();
        if (uploader == null) {
            uploader = new MediaUploader(mContext);
        }
        uploader.upload(picked, true, 1, (list, success) -> {
            if (success && list != null && !list.isEmpty()) {
                // The loading dialog stays open through setWall, which closes it when the request
                // ends.
                setWall(this, action, oldWallId, 0, list.get(0).getFileName(), "", loadingDialog);
            } else {
                // On a failed upload the screen stays open so the user can pick again.
                loadingDialog.dismiss();
                ToastUtils.show(StringResources.getString(com.ralvafen.dynamic.R.string.upload_fail));
            }
        });
    }

    /**
     * Sets the picture thumb, or the video href with its cover thumb (type 1), on the wall as
     * action and oldWallId say; the screen closes when the server takes it. The video chooser
     * sets its video here too.
     */
    static void setWall(AbsActivity screen, int action, String oldWallId, int type, String thumb, String href, Dialog loadingDialog) {
        UserApi.setWall(action, oldWallId, type, thumb, href, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtils.show(msg);
                if (code == 0) {
                    // When an entry is replaced, its viewer is closed too, since it shows the
                    // entry that has just been replaced.
                    if (action == 1) {
                        ActivityStack.getInstance().finishActivity(MyWallDetailActivity.class);
                    }
                    // Only code 0 closes the chooser; otherwise the server message is shown and
                    // the chooser stays open.
                    screen.finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Callers must pass the dialog they opened, not null, because it is closed here
                // when the request ends.
                loadingDialog.dismiss();
            }
        });
    }

    private void showLoading() {
        // The dialog is made once and shown again for each attempt.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.loadingDialog(mContext);
        }
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both requests by name and stopping the upload keep their replies from
        // reaching a closed screen.
        UserApi.cancel("getMyPhotos");
        UserApi.cancel("setWall");
        if (uploader != null) {
            uploader.cancelUpload();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
