package com.ralvafen.main.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.activity.ImagePreviewActivity;
import com.ralvafen.common.bean.PhotoBean;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;
import com.ralvafen.main.activity.MyPhotoPubActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.UserApi;
import app.adapter.MyPhotoAdapter;
import app.dialog.ConfirmDialog;
import app.dialog.ListPopupDialog;
import app.util.StringResources;
import app.util.ToastUtils;

/**
 * The user's album: a grid of their photos with their review state, and an add cell that opens
 * the photo publishing screen. A photo opens a menu to view it or delete it.
 */
public class AlbumView extends LifecycleGreetingView {

    private MyPhotoAdapter adapter;

    public AlbumView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_album;
    }

    @Override
    public void init() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Three photos a row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new MyPhotoAdapter(mContext);
        // The add cell opens the publishing screen; the grid itself is read again only through
        // loadData.
        adapter.setActionListener(() -> MyPhotoPubActivity.forward(mContext));
        adapter.setOnItemClickListener(this::showPhotoMenu);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the photos again; the add cell always comes last.
     */
    @Override
    public void loadData() {
        UserApi.getMyPhotos(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On failure the message is shown and the grid keeps what it had.
                if (code != 0) {
                    ToastUtils.show(msg);
                    return;
                }
                // Each info item is one JSON photo object.
                List<PhotoBean> list = new ArrayList<>();
                for (String item : info) {
                    list.add(JSON.parseObject(item, PhotoBean.class));
                }
                // The add cell goes after the photos so it is always last. It carries no picture,
                // which is why viewPhoto skips it.
                PhotoBean add = new PhotoBean();
                add.setAdd(true);
                list.add(add);
                adapter.refreshData(list);
            }
        });
    }

    private void showPhotoMenu(PhotoBean bean, int position) {
        new ListPopupDialog(mContext)
                .setList(Arrays.asList(
                        StringResources.getString(R.string.album_view_photo),
                        StringResources.getString(R.string.delete)))
                .setListener((dialog, index, text) -> {
                    // Index 0 views the photo. Any other index, the second entry, asks to delete
                    // it.
                    if (index == 0) {
                        viewPhoto(bean);
                    } else {
                        confirmDelete(bean);
                    }
                })
                .show();
    }

    private void viewPhoto(PhotoBean bean) {
        // Only real photos go to the preview, so the start index counts among photos, not adapter
        // positions. With photos A, B, C and the add cell, tapping C gives index 2.
        List<String> urls = new ArrayList<>();
        int index = 0;
        for (PhotoBean photo : adapter.getList()) {
            if (!photo.isAdd()) {
                // Matched by identity, so the bean must come from the adapter's current list. If
                // none matches, the preview starts at 0.
                if (photo == bean) {
                    index = urls.size();
                }
                urls.add(photo.getThumb());
            }
        }
        ImagePreviewActivity.start(mContext, urls, index);
    }

    private void confirmDelete(PhotoBean bean) {
        new ConfirmDialog(mContext)
                .setMessage(R.string.album_delete_tip)
                .setListener(dialog -> UserApi.delPhoto(bean.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // The server's message is shown whether or not the delete succeeded.
                        ToastUtils.show(msg);
                        // The grid is read again only after a successful delete, so the removed
                        // photo and the add cell line up anew.
                        if (code == 0) {
                            loadData();
                        }
                    }
                }))
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests this view can start are cancelled with it.
        UserApi.cancel("getMyPhotos");
        UserApi.cancel("delPhoto");
    }
}
