package com.ralvafen.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.EditUserInfo;
import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.UserApi;
import app.config.UserManager;
import app.dialog.BaseDialog;
import app.dialog.ListPopupDialog;
import app.json.GsonHolder;
import app.picture.GlideEngineFactory;
import app.util.DialogUtils;
import app.util.ImageFileUtils;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;
import chat.ChatApi;
import live.api.MediaUploader;
import live.api.Uploader;

/**
 * The avatar of a verified user: a new one is taken or picked, cropped square, and must pass a
 * face comparison with the verified face before it is uploaded and saved. Verification leads
 * here, and the profile editor sends verified users here for the avatar.
 */
@Route(path = "/main/EditAvatarActivity")
public class EditAvatarActivity extends AbsActivity {

    private ImageView avatarView;
    private EditUserInfo userInfo;
    private Uploader uploader;
    private List<LocalMedia> selectedMedia;
    private Dialog loadingDialog;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, EditAvatarActivity.class));
    }

    /**
     * The choice of the source list: 0 the camera, any other the album.
     */
    static void onOptionSelected(EditAvatarActivity activity, BaseDialog dialog, int index, String item) {
        activity.openSource(index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_avatar;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.edit_avatar));
        setTitleBarWhite(findViewById(R.id.common_title));
        avatarView = findViewById(R.id.avatar);
        findViewById(R.id.btn_change_avatar).setOnClickListener(v -> showSourceDialog());
        // userInfo stays null until this succeeds. Until then the source dialog does not open, and
        // save has nothing to write into.
        loadUserInfo();
    }

    private void loadUserInfo() {
        ChatApi.getUserInfos(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    userInfo = GsonHolder.getSingletonGson().fromJson(info[0], EditUserInfo.class);
                    ImgLoader.displayAvatar(mContext, userInfo.getAvatar(), avatarView);
                }
            }
        });
    }

    private void showSourceDialog() {
        if (userInfo == null) {
            return;
        }
        new ListPopupDialog(mContext)
                .setList(Arrays.asList(
                        StringResources.getString(R.string.camera),
                        StringResources.getString(R.string.alumb)))
                .setListener((dialog, index, item) -> onOptionSelected(this, dialog, index, item))
                .show();
    }

    private void openSource(int index) {
        // The camera needs the camera and storage permissions; the album needs storage only.
        boolean camera = index == 0;
        new PermissionRequester().getPermissions(mContext,
                camera ? PermissionRequester.CAMERA_STORAGE_PERMISSIONS : PermissionRequester.STORAGE_PERMISSIONS,
                new TaskCallback() {
                    @Override
                    public void succeed() {
                        if (camera) {
                            PictureSelector.create(EditAvatarActivity.this)
                                    .openCamera(SelectMimeType.ofImage())
                                    .setCropEngine(squareCrop())
                                    .forResult(new ResultListener());
                        } else {
                            // A single pick only, since only the first result is used.
                            PictureSelector.create(EditAvatarActivity.this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngineFactory.createGlideEngine())
                                    .setCropEngine(squareCrop())
                                    .setSelectionMode(SelectModeConfig.SINGLE)
                                    .forResult(new ResultListener());
                        }
                    }
                });
    }

    /**
     * Square, at most 800x800 px, as the profile editor crops.
     */
    private static CropFileEngine squareCrop() {
        return (fragment, sourceUri, destinationUri, dataSource, requestCode) -> {
            UCrop.Options options = new UCrop.Options();
            // Hides UCrop's bottom controls, so the user cannot change the 1:1 ratio set below.
            options.setHideBottomControls(true);
            options.withAspectRatio(1, 1);
            // Larger crops are scaled down to fit 800x800.
            options.withMaxResultSize(800, 800);
            UCrop.of(sourceUri, destinationUri).withOptions(options).start(fragment.requireActivity(), fragment, requestCode);
        };
    }

    /**
     * The cropped file is what is compared and uploaded, under the user's fixed avatar name.
     */
    private void onPicked(ArrayList<LocalMedia> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        LocalMedia media = result.get(0);
        // With no crop (cut path null), the original file is used.
        if (media.getCutPath() != null) {
            media.setRealPath(media.getCutPath());
        }
        // This user always gets the same name, e.g. uid 1001 gives "headper/head_1001.jpg".
        media.setFileName("headper/head_" + UserManager.getInstance().getUid() + ".jpg");
        // Kept for the compare and the upload; restore clears it.
        selectedMedia = result;
        // The picked picture shows before it passes. On failure, restore brings back the saved
        // one.
        ImgLoader.displayAvatar(mContext, media.getRealPath(), avatarView);
        // One dialog is reused across attempts.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.loadingDialog(mContext);
        }
        loadingDialog.show();
        verifyFace();
    }

    private void verifyFace() {
        // The face check gets the picture as Base64 text. Only code 0 leads to the upload.
        UserApi.goFaceContrast(ImageFileUtils.getImgFileToBase642(selectedMedia.get(0).getRealPath()), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    upload();
                } else {
                    ToastUtils.show(msg);
                    restore();
                }
            }

            @Override
            public void onError() {
                // A failed request also restores the saved avatar.
                restore();
            }
        });
    }

    private void upload() {
        if (uploader == null) {
            uploader = new MediaUploader(mContext);
        }
        // Only the first returned file's name is saved as the avatar.
        uploader.upload(selectedMedia, true, 1, (list, success) -> {
            if (success && list != null && !list.isEmpty()) {
                save(list.get(0).getFileName());
            } else {
                ToastUtils.show(StringResources.getString(com.ralvafen.dynamic.R.string.upload_fail));
                restore();
            }
        });
    }

    private void save(String avatar) {
        userInfo.setAvatar(avatar);
        userInfo.setEditAvatar(true);
        ChatApi.setUserInfos(userInfo, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Loading closes and the server's message shows on both outcomes; only success
                // closes the screen.
                dismissLoading();
                ToastUtils.show(msg);
                if (code == 0) {
                    finish();
                } else {
                    restore();
                }
            }

            @Override
            public void onError() {
                restore();
            }
        });
    }

    /**
     * After a refused or failed change: reads the saved profile again, which shows the saved
     * avatar.
     */
    private void restore() {
        // Order: close loading, forget the pick, then reload. A successful reload redraws the
        // saved avatar.
        dismissLoading();
        selectedMedia = null;
        loadUserInfo();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        ChatApi.cancel("User.GetUserInfos");
        ChatApi.cancel("User.SetUserInfos");
        // The uploader exists only after a face check has passed.
        if (uploader != null) {
            uploader.cancelUpload();
        }
        dismissLoading();
        super.onDestroy();
    }

    private class ResultListener implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            onPicked(result);
        }

        /**
         * Cancelling the picker leaves everything as it was.
         */
        @Override
        public void onCancel() {
        }
    }
}
