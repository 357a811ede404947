/*
 * Lets a user report another user by picking a reason, typing a description and attaching up to
 * six pictures. init wires the views and quietly loads the reason list from the server. Camera and
 * gallery results are merged into the grid adapter, whose data list is the one record of the
 * chosen media. Pressing the report button checks the reason, the text and the media in that
 * order, shows a loading dialog and uploads the media. When the upload succeeds, it sends the
 * report with the uploaded file names joined by "|". The screen closes only when the server
 * accepts the report.
 */
package com.ralvafen.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.dialog.BaseDialog;
import app.dialog.LoadingDialogBuilder;
import app.dialog.PickerDialog;
import app.json.GsonHolder;
import app.activity.ActivityStack;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.entity.MediaExtraInfo;
import app.picture.GlideEngineFactory;
import app.picture.MediaAdapter;
import app.util.StringUtils;
import app.util.StringResources;
import app.util.ToastUtils;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.SettingBar;
import com.ralvafen.im.R;
import com.ralvafen.im.bean.ReportBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.api.MediaUploader;
import live.api.UploadCallback;
import live.api.Uploader;

public class ReportActivity extends AbsActivity {
    /**
     * Id of the user being reported. It is read from the "toUid" extra that forward puts on the
     * intent and is sent with the report.
     */
    private String targetUid;
    private List<String> reportTypes = new ArrayList<>(); // 举报原因集合
    /**
     * Package-visible so PictureListener can preview its list. Its data list is what the gallery
     * pre-selects, what the upload sends and what the report button checks for at least one item.
     */
    MediaAdapter mediaAdapter;
    private SettingBar reportTipBar;
    private EditText reportEdit;
    private TextView reportButton;
    private RecyclerView chooseRecycler;
    /**
     * Created on the first upload and reused for later attempts.
     */
    private Uploader uploader;
    /**
     * Built once in init and shown on submit. It is dismissed on upload failure and in each report
     * request callback.
     */
    private BaseDialog loadingDialog;


    /**
     * Starts the report screen for the given user id. The id travels as the "toUid" extra that
     * init reads back.
     */
    public static void forward(Context context, String toUid) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("toUid", toUid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void init() {
        setTitleText(getString(R.string.report));
        targetUid = getString("toUid");
        int commonTitleId = R.id.common_title;
        findViewById(commonTitleId).setBackgroundColor(getColor(R.color.color_FFFFFF));
        setTitleBar(findViewById(commonTitleId));

        reportTipBar = (SettingBar) findViewById(R.id.sb_report_tip);
        reportEdit = (EditText) findViewById(R.id.edit);
        reportButton = (TextView) findViewById(R.id.btn_report);
        reportButton.setOnClickListener(this);
        reportTipBar.setOnClickListener(this);
        // The span over index 0 to 1 colours only the leading "*" red, marking the reason as
        // required.
        SpannableString spannableString = new SpannableString("*" + getString(R.string.video_report_tip_1));
        // Built against the top activity of the activity stack, and only while no dialog exists
        // yet.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogBuilder(ActivityStack.getInstance().getTopActivity())
                    .setMessage(StringResources.getString(R.string.video_pub_ing_submitting))
                    .create();
        }
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reportTipBar.setLeftText(spannableString);
        chooseRecycler = findViewById(R.id.mChooseRecycler);
        // Three-column vertical grid for the attached media.
        chooseRecycler.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
        RecyclerView.ItemAnimator animator = chooseRecycler.getItemAnimator();
        // Change animations are turned off, so a notifyDataSetChanged after a pick redraws items
        // without a cross-fade.
        if (animator != null) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        chooseRecycler.addItemDecoration(new SpaceItemDecoration(mContext, 0, 8, 8));
        mediaAdapter = new MediaAdapter(this, new ArrayList<>());
        // Keep this limit in step with setMaxSelectNum in openGallery, so the grid and the picker
        // both allow 6.
        mediaAdapter.setSelectMax(6);  // 选择图片最多6张
        chooseRecycler.setAdapter(mediaAdapter);
        // Taps on grid items and on the add action go to PictureListener.
        mediaAdapter.setOnItemClickListener(new PictureListener(this));

        // false loads the reasons without opening the picker, so they are ready when the reason
        // bar is tapped.
        getDynamicReportList(false);
    }


    /**
     * Fills in a width or height the picker left at 0 by reading the size from the file, with
     * separate readers for images and videos; items of other types are kept as they are. An empty
     * result clears the grid at once. Otherwise the list replaces the grid contents on the UI
     * thread.
     */
    private void processSelectedMedia(ArrayList<LocalMedia> result) {
        for (LocalMedia media : result) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageSize = MediaUtils.getImageSize(mContext, media.getPath());
                    media.setWidth(imageSize.getWidth());
                    media.setHeight(imageSize.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoSize = MediaUtils.getVideoSize(mContext, media.getPath());
                    media.setWidth(videoSize.getWidth());
                    media.setHeight(videoSize.getHeight());
                }
            }
        }
        if (result.size() == 0) {
            if (mediaAdapter.getData() != null) {
                mediaAdapter.getData().clear();
            }
            mediaAdapter.notifyDataSetChanged();
        } else {
            runOnUiThread(() -> {
                refreshMediaList(result);
            });
        }
    }

    /**
     * Fetches the report reasons and replaces reportTypes with their names. info holds one JSON
     * object per reason, and Arrays.asList(info).toString() joins them as "[a, b]", which is JSON
     * array text that Gson parses into ReportBean. For example, two objects give a two-entry
     * reportTypes in server order. With showDialog set, the picker opens once the list is filled.
     * On a non-zero code or null info, the server message is toasted and the old list stays.
     */
    public void getDynamicReportList(boolean showDialog) {
        CommonHttpUtil.getDynamicReportList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info != null) {
                    List<ReportBean> reportList = GsonHolder.getSingletonGson().
                            fromJson(Arrays.asList(info).toString(), new TypeToken<List<ReportBean>>() {
                            }.getType());
                    // Cleared before the refill so repeated loads do not duplicate reasons.
                    reportTypes.clear();
                    for (ReportBean bean : reportList) {
                        reportTypes.add(bean.getName());
                    }
                    if (showDialog) {
                        showReportTypeDialog();
                    }
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }


    /**
     * Sends the target id, the reason shown in the bar's right text, the typed description and the
     * joined file names.
     */
    private void submitReport(String fileName) {
        CommonHttpUtil.goReport(targetUid, reportTipBar.getRightText().toString(), reportEdit.getText().toString(), fileName, new HttpCallback() {
            // The loading dialog is dismissed in each of the three callbacks, so it closes whether
            // the request errors, finishes or returns a result.
            @Override
            public void onError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                super.onError();
            }

            @Override
            public void onFinish() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                super.onFinish();
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Only an accepted report (code 0 with info) closes the screen. The server message
                // is toasted either way, so a rejected report leaves the user on the screen with
                // the inputs intact.
                if (code == 0 && info != null) {
                    finish();
                }
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Replaces, rather than appends to, the adapter list; the gallery is handed the current list as
     * pre-selected and a camera result gets it put in front, so the result holds the full selection.
     */
    private void refreshMediaList(ArrayList result) {
        if (mediaAdapter.getData() != null) {
            mediaAdapter.getData().clear();
        }
        mediaAdapter.getData().addAll(result);
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sb_report_tip) {
            showReportTypeDialog();

        } else if (v.getId() == R.id.btn_report) {
            // The checks run in order: reason, then description, then media. The first failure
            // shows its own tip and returns before the dialog or the upload starts.
            if (StringUtils.isEmpty(reportTipBar.getRightText())) {
                ToastUtils.show(R.string.video_report_tip_11);
                return;
            }
            if (StringUtils.isEmpty(reportEdit.getText())) {
                ToastUtils.show(R.string.video_report_tip_4);
                return;
            }
            if (mediaAdapter.getData() == null || mediaAdapter.getData().size() < 1) {
                ToastUtils.show(R.string.video_report_tip_5);
                return;
            }
            // The dialog stays up across both the upload and the report request.
            loadingDialog.show();
            uploadMediaAndReport();
        }
    }

    /**
     * Picker listener: the chosen reason becomes the bar's right text, which the submit check and
     * submitReport both read.
     */
    private void setReportTypeText(BaseDialog dialog, String value) {
        reportTipBar.setRightText(value);
    }

    /**
     * Opens the reason picker over the loaded reasons with the current choice pre-selected. Until
     * the first load returns, the list may be empty.
     */
    private void showReportTypeDialog() {
        ((PickerDialog) new PickerDialog(mContext)
                .setTitle(R.string.video_report_tip_1))
                .setList(reportTypes)
                .setSelect(reportTipBar.getRightText().toString())
                .setListener(this::setReportTypeText)
                .show();
    }

    /**
     * Uploads the grid's media and, on success, turns the returned items into one file-name string
     * for submitReport.
     */
    private void uploadMediaAndReport() {
        if (uploader == null) {
            uploader = new MediaUploader(mContext);
        }
        uploader.upload(mediaAdapter.getData(), true, 1, new UploadCallback() {
            @Override
            public void onFinish(List<LocalMedia> result, boolean ret) {
                if (ret) {
                    if (result != null && result.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        // Items without a file name are skipped rather than sent as blanks.
                        for (int i = 0, size = result.size(); i < size; i++) {
                            LocalMedia media = result.get(i);
                            String fileName = media.getFileName();
                            if (!TextUtils.isEmpty(fileName)) {
                                sb.append(fileName);
                                sb.append("|");
                            }
                        }
                        String fileNames = sb.toString();
                        // Drops the trailing separator: names a.jpg and b.jpg give "a.jpg|b.jpg|"
                        // and then "a.jpg|b.jpg". When no item has a name, the string stays empty
                        // and is sent unchanged.
                        if (fileNames.length() > 1) {
                            fileNames = fileNames.substring(0, fileNames.length() - 1);
                        }
                        submitReport(fileNames);
                    }
                } else {
                    // On failure the toast is shown and the dialog closes so the user can try
                    // again; the grid is kept.
                    ToastUtils.show(StringResources.getString(R.string.upload_fail));
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }

        });
    }

    /**
     * Multi-select picker of the given mime type, limited to 6 and seeded with the grid's list.
     * Its result is therefore the whole new selection, which MediaResultCallback(false) passes on
     * to replace the grid.
     */
    public void openGallery(int chooseMode) {
        PictureSelector.create(mContext)
                .openGallery(chooseMode)
                .setImageEngine(GlideEngineFactory.createGlideEngine())
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setSelectedData(mediaAdapter.getData())
                .setMaxSelectNum(6)
                .isWithSelectVideoImage(false)
                .forResult(new MediaResultCallback(false));
    }

    /**
     * Camera capture of one image; it is added after the pictures already in the grid.
     */
    public void openCamera() {
        // MediaResultCallback(true) puts the current grid list ahead of the captured picture.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new MediaResultCallback(true));
    }

    /**
     * Routes both picker and camera results into processSelectedMedia.
     */
    private class MediaResultCallback implements OnResultCallbackListener<LocalMedia> {
        // A camera result holds only the new picture, a gallery result the whole selection.
        private final boolean keepSelected;

        MediaResultCallback(boolean keepSelected) {
            this.keepSelected = keepSelected;
        }

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            if (keepSelected) {
                // Inserting at index 0 keeps the existing items first: with two pictures in the
                // grid and one captured, the result becomes [old1, old2, new].
                result.addAll(0, mediaAdapter.getData());
            }
            processSelectedMedia(result);
        }

        /**
         * Cancelling leaves the grid as it was.
         */
        @Override
        public void onCancel() {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests under these two tags when the screen goes away.
        CommonHttpUtil.cancel("Im.GoReport");
        CommonHttpUtil.cancel("Dynamic.getReport");

    }
}
