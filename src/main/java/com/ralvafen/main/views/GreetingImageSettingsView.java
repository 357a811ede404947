/*
 * Manages a grid of greeting images with at most maxCount entries. Server greetings come first,
 * then locally picked images wrapped as status-3 beans, then, while there is room, a status -1
 * placeholder that opens the picker. A picker result replaces the whole local selection and shows
 * the upload button. Uploading sends the local images through MediaUploader, joins their returned
 * file names with commas and submits them. On success the local picks are cleared and the
 * activity's refresh listener is called. A loading dialog covers the upload and submit steps.
 */
package com.ralvafen.main.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.MediaUtils;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.ImagePreviewActivity;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;
import com.ralvafen.main.activity.GreetingLanguageSettingsActivity;
import com.ralvafen.main.bean.GreetingBean;

import java.util.ArrayList;
import java.util.List;

import app.adapter.GreetingImageAdapter;
import api.UserApi;
import app.picture.GlideEngineFactory;
import live.api.MediaUploader;
import live.api.Uploader;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;

/**
 * 问候语图片设置视图
 */
public class GreetingImageSettingsView extends LifecycleGreetingView implements View.OnClickListener {
    private RecyclerView recyclerView;
    private GreetingImageAdapter imageAdapter;
    /**
     * Items already on the server. deleteGreeting removes from this list by adapter position.
     */
    private List<GreetingBean> greetings;
    private int maxCount;
    private GreetingLanguageSettingsActivity.DataRefreshListener actionListener;
    private LinearLayout addTextLayout;
    /**
     * Images picked but not yet uploaded. The list is replaced on each picker result and cleared
     * after a successful submit.
     */
    private List<LocalMedia> selectedMedia;

    private Dialog loadingDialog;
    /**
     * Created on the first upload and reused afterwards.
     */
    private Uploader uploader;

    public GreetingImageSettingsView(Context context, ViewGroup parent, List<GreetingBean> data,int maxCount) {
        super(context, parent,data,maxCount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_greeting_image_settings;
    }

    @Override
    protected void parseArgs(Object... args) {
        // Unchecked cast; the first argument must be a List of GreetingBean and the second an
        // Integer.
        greetings = (List<GreetingBean>) args[0];
        maxCount = (int) args[1];
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void init() {
        selectedMedia = new ArrayList<>();
        recyclerView = findViewById(R.id.textRecyclerView);
        addTextLayout = findViewById(R.id.add_text_greeting);
        addTextLayout.setOnClickListener(this);
        // Three columns, with spacing applied only as item offsets and nothing drawn.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, 0, 8, 8);
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(decoration);
        imageAdapter = new GreetingImageAdapter(mContext);
        // The loading dialog is built once and reused for every upload.
        if (loadingDialog==null){
            loadingDialog = DialogUtils.loadingDialog(mContext, StringResources.getString(R.string.video_pub_ing));
        }
        imageAdapter.setActionListener(new GreetingImageAdapter.GreetingActionListener() {
            @Override
            public void onAddItemClick(int position) {
                PermissionRequester requester = new PermissionRequester();
                requester.getPermissions(mContext, PermissionRequester.CAMERA_STORAGE_PERMISSIONS, new TaskCallback() {
                    @Override
                    public void succeed() {
                        // Opens a multi-select image gallery preloaded with the current local
                        // picks. The limit is remainingCount, which counts only server items, so
                        // the whole local selection can be re-picked.
                        PictureSelector.create(mContext)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngineFactory.createGlideEngine())
                                .setSelectionMode(SelectModeConfig.MULTIPLE)
                                .setSelectorUIStyle(new PictureSelectorStyle())
                                .setSelectedData(getSelectImageList()) // 回显使用
                                .setMaxSelectNum(remainingCount())
                                .forResult(new PictureResultListener());
                    }
                });
            }

            @Override
            public void onItemClick(GreetingBean data, int position) {
                // The preview list skips the placeholder. Since the placeholder is always last,
                // adapter positions still match preview positions.
                ImagePreviewActivity.start(mContext, getImageLists(), position);
            }

            @Override
            public void onItemDelete(GreetingBean data, int position) {
                //本地图片删除直接更新数据
                if(data.getStatus() == 3){
                    // Local images only leave the list and rebuild the grid; no request is made.
                    selectedMedia.remove(data.getLocalMedia());
                    imageAdapter.setData(getImageList());
                }else {
                    //服务器数据请求接口删除数据
                    deleteGreeting(data.getId(), data, position);
                }
            }
        });
        recyclerView.setAdapter(imageAdapter);
        refreshAdapter();
    }

    /**
     * Free slots after server items. For example, with maxCount 9 and 4 greetings, 5 remain; with
     * no greetings, all of maxCount remain.
     */
    private int remainingCount(){
        if (greetings==null || greetings.size()<1){
           return maxCount;
        }
        return maxCount-greetings.size();
    }

    /**
     * Builds a fresh list for the adapter. For example, with maxCount 3, one server item and two
     * local picks fill the list, so no placeholder is added. As a side effect, it shows the upload
     * button only while local picks exist.
     */
    public List<GreetingBean> getImageList(){
        List<GreetingBean> datas = new ArrayList<>();
        if (greetings != null && greetings.size() > 0) {
            datas.addAll(greetings);
        }
        if (selectedMedia != null && selectedMedia.size() > 0) {
            for (LocalMedia localMedia : selectedMedia) {
                datas.add(new GreetingBean(localMedia.getAvailablePath(), 3,localMedia));
            }
        }
        if (datas.size() < maxCount) {
            datas.add(new GreetingBean("", -1));
        }
        addTextLayout.setVisibility(selectedMedia!=null && selectedMedia.size()>0 ? View.VISIBLE : View.GONE);
        return datas;
    }

    /**
     * Contents of all real adapter items in order, for the image preview.
     */
    public List<String> getImageLists(){
        List<String> datas = new ArrayList<>();
        if (imageAdapter!=null && imageAdapter.getData()!=null && imageAdapter.getData().size()>0){
            for (GreetingBean bean:imageAdapter.getData()
                 ) {
                if (bean.getStatus()!=-1){
                    datas.add(bean.getContent());
                }
            }
        }
        return datas;
    }

    /**
     * LocalMedia of the status-3 items currently in the adapter. It feeds both the picker preload
     * and the upload.
     */
    public List<LocalMedia> getSelectImageList(){
        List<LocalMedia> datas = new ArrayList<>();
        if (imageAdapter!=null && imageAdapter.getData()!=null && imageAdapter.getData().size()>0){
            for (GreetingBean bean:imageAdapter.getData()
            ) {
                if (bean.getStatus()==3){
                    datas.add(bean.getLocalMedia());
                }
            }
        }
        return datas;
    }

    private void refreshAdapter() {
        imageAdapter.setData(getImageList());
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // The upload button is visible only while there are local picks.
        if (view.getId() == R.id.add_text_greeting){

            startUpload();
        }
    }

    public void setActionListener(GreetingLanguageSettingsActivity.DataRefreshListener listener) {
        this.actionListener = listener;
    }

    /**
     * Replaces the server list and limit, then rebuilds the grid.
     */
    public void setData(List<GreetingBean> data,int maxCount) {
        this.greetings = data;
        this.maxCount = maxCount;
        refreshAdapter();
    }

    /**
     * Sends the comma-joined file names as id. Code 0 clears the local picks and asks the listener
     * to refresh. The loading dialog is dismissed in both onError and onFinish.
     */
    private void submitGreetingImages(String id,String user_greeting,String user_greeting2,String user_greeting3){
        UserApi.GreetingImage(id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] vars) {
                if (code == 0) {
                    if (selectedMedia!=null){
                        selectedMedia.clear();
                    }
                    if (actionListener != null) {
                        actionListener.refreshData();
                    }
                }
                ToastUtils.show(msg);
            }

            @Override
            public void onError() {
                super.onError();
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 选择结果图片回调
     */
    private class PictureResultListener implements OnResultCallbackListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            addSelectedMedia(result);
        }
        @Override
        public void onCancel() {

        }
    }

    private void addSelectedMedia(ArrayList<LocalMedia> select){
        // A new list replaces the earlier picks. This works because the picker was preloaded with
        // them, so any the user kept come back in the result.
        selectedMedia = new ArrayList<>();
        for (LocalMedia media : select){
            // Reads the size from the file when the picker returns a zero width or height.
            if (media.getWidth()==0 || media.getHeight()==0){
                MediaExtraInfo size = MediaUtils.getImageSize(mContext, media.getPath());
                media.setWidth(size.getWidth());
                media.setHeight(size.getHeight());
            }
            selectedMedia.add(media);
        }
        addTextLayout.setVisibility(selectedMedia.size()>0 ? View.VISIBLE : View.GONE);
        imageAdapter.setData(getImageList());
    }

    /**
     * On success, removes the server item at the adapter position. This equals its index in
     * greetings because server items come first in getImageList.
     */
    private void deleteGreeting(String id,GreetingBean bean,int position) {
        UserApi.DeleteGreeting(id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] vars) {
                if (code == 0) {
                    if (bean.getStatus()==3){
                        selectedMedia.remove(bean.getLocalMedia());
                    }else {
                        greetings.remove(position);
                    }
                    imageAdapter.setData(getImageList());
                }
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * 开始上传
     */
    private void startUpload() {
        // Shows the dialog before the upload so it covers both the upload and the later submit.
        if (loadingDialog != null) loadingDialog.show();
        if (uploader == null) {
            uploader = new MediaUploader(mContext);
        }
        uploader.upload(getSelectImageList(), true, 2, (selectList, success) -> onUploadFinished(selectList, success));
    }
    /**
     * 上传结束
     */
    private void onUploadFinished(List<LocalMedia> selectList, boolean success) {
        // Joins the non-empty file names with commas and drops the trailing comma. For example,
        // a.jpg and b.jpg give "a.jpg,b.jpg".
        if (success) {
            if (selectList != null && selectList.size() > 0) {
                StringBuilder greeting = new StringBuilder();
                for (int i = 0, size = selectList.size(); i < size; i++) {
                    LocalMedia localMedia = selectList.get(i);
                    String fileName = localMedia.getFileName();
                    if (!TextUtils.isEmpty(fileName)) {
                        greeting.append(fileName).append(",");
                    }
                }

                String temp = greeting.toString();
                if (temp.length() > 1)
                    temp = temp.substring(0, temp.length() - 1);
                submitGreetingImages(temp,"","","");
                LogUtils.e("上传图片完成---------> " + temp);
            }
        } else {
            // On a failed upload, the dialog is dismissed here, because no submit follows to
            // dismiss it.
            ToastUtils.show(StringResources.getString(R.string.upload_fail));
            if (loadingDialog != null) loadingDialog.dismiss();
        }
    }
}
