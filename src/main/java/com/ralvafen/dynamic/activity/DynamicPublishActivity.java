package com.ralvafen.dynamic.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.dynamic.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PickedImageAdapter;
import app.picture.GlideEngineFactory;
import app.util.DialogUtils;
import app.util.PermissionRequester;
import app.util.TaskCallback;
import app.util.ToastUtils;
import live.api.MediaUploader;
import live.api.Uploader;

/**
 * Publishes a dynamic: a text and up to nine pictures from the album. The pictures are uploaded
 * first, then the dynamic is sent with their file names. A dynamic with neither text nor pictures
 * is refused.
 */
public class DynamicPublishActivity extends AbsActivity {

    private static final int MAX_PICTURES = 9;

    private EditText contentView;
    private PickedImageAdapter adapter;
    private Uploader uploader;
    private Dialog loadingDialog;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, DynamicPublishActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.dynamic_publish));
        setTitleBarWhite(findViewById(R.id.common_title));
        contentView = findViewById(R.id.edit_content);
        RecyclerView picturesView = findViewById(R.id.recyclerView);
        picturesView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter keeps the pick limit of MAX_PICTURES, and its callback opens the picker.
        adapter = new PickedImageAdapter(mContext, MAX_PICTURES, v -> pickPictures());
        picturesView.setAdapter(adapter);
        findViewById(R.id.btn_publish).setOnClickListener(v -> publish());
    }

    private void pickPictures() {
        new PermissionRequester().getPermissions(mContext, PermissionRequester.STORAGE_PERMISSIONS, new TaskCallback() {
            @Override
            public void succeed() {
                PictureSelector.create(DynamicPublishActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngineFactory.createGlideEngine())
                        .setMaxSelectNum(adapter.getRemaining())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                adapter.addPictures(result);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    private String content() {
        // Trimmed, so text of only spaces counts as empty.
        return contentView.getText() == null ? "" : contentView.getText().toString().trim();
    }

    private void publish() {
        String content = content();
        List<LocalMedia> pictures = adapter.getPictures();
        if (TextUtils.isEmpty(content) && pictures.isEmpty()) {
            ToastUtils.show(R.string.dynamic_publish_empty);
            return;
        }
        // One dialog is reused across publish attempts.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.loadingDialog(mContext);
        }
        loadingDialog.show();
        // Without pictures there is nothing to upload, and the thumbs field goes out empty.
        if (pictures.isEmpty()) {
            send(content, "");
            return;
        }
        if (uploader == null) {
            uploader = new MediaUploader(mContext);
        }
        // The upload works on a copy of the picked list.
        uploader.upload(new ArrayList<>(pictures), true, 1, (list, success) -> {
            // A failed upload never reaches send, whose onFinish would close the dialog, so it is
            // closed here.
            if (!success || list == null) {
                loadingDialog.dismiss();
                ToastUtils.show(R.string.upload_fail);
                return;
            }
            List<String> names = new ArrayList<>();
            for (LocalMedia media : list) {
                names.add(media.getFileName());
            }
            // The uploaded file names are joined by commas, e.g. "a.jpg,b.jpg".
            send(content, TextUtils.join(",", names));
        });
    }

    private void send(String content, String thumbs) {
        CommonHttpUtil.publishDynamic(content, thumbs, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtils.show(msg);
                // Only code 0 closes the screen. On any other code the message is shown and the
                // input stays for another try.
                if (code == 0) {
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs whatever the outcome, so the dialog closes on every answer.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a publish request still pending under its tag, and stops a running upload.
        CommonHttpUtil.cancel("setDynamic");
        if (uploader != null) {
            uploader.cancelUpload();
        }
        // Closes the dialog so it does not outlive the screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
