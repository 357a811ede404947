/*
 * Shows one wall entry full screen and lets the user replace or delete it. forward packs the
 * entry, imageSize and a video flag into the intent, and init reads them back to build a video or
 * image view in the container. That view reports close and more clicks back to this activity
 * through the listener methods. The more menu sends replacement to a chooser screen, and sends
 * deletion through a confirm dialog and a server call that closes the screen when the call
 * succeeds.
 */
package com.ralvafen.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.WallBean;
import com.ralvafen.main.views.ImageWallView;
import com.ralvafen.main.views.VideoWallView;

import java.util.ArrayList;
import java.util.List;

import api.UserApi;
import app.util.DialogUtils;
import app.util.StringResources;
import app.util.ToastUtils;

public class MyWallDetailActivity extends AbsActivity implements ImageWallView.ActionListener, VideoWallView.ActionListener {

    private WallBean wall;
    private int imageSize;
    private boolean isVideo;

    public static void forward(Context context, WallBean wall, int imageSize, boolean isVideo) {
        Intent intent = new Intent(context, MyWallDetailActivity.class);
        intent.putExtra("wallBean", wall);
        intent.putExtra("wallImageSize", imageSize);
        intent.putExtra("wallIsVideo", isVideo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        wall = intent.getParcelableExtra("wallBean");
        // With no entry in the intent the layout stays empty and the fields keep their defaults,
        // so onMoreClick also returns early.
        if (wall == null) {
            return;
        }
        // The default of 1 keeps the delete item hidden when the extra is absent.
        imageSize = intent.getIntExtra("wallImageSize", 1);
        isVideo = intent.getBooleanExtra("wallIsVideo", false);
        if (isVideo) {
            // Only the video view is given the href and told to load data; the image view is built
            // from the thumb alone.
            VideoWallView videoWallView = new VideoWallView(mContext, findViewById(R.id.container), wall.getHref(), wall.getThumb());
            videoWallView.setActionLister(this);
            videoWallView.subscribeActivityLifeCycle();
            videoWallView.addToParent();
            videoWallView.loadData();
        } else {
            ImageWallView imageWallView = new ImageWallView(mContext, findViewById(R.id.container), wall.getThumb(), true);
            imageWallView.setActionLister(this);
            imageWallView.subscribeActivityLifeCycle();
            imageWallView.addToParent();
        }
    }

    @Override
    public void onCloseClick() {
        finish();
    }

    @Override
    public void onMoreClick() {
        if (wall == null) {
            return;
        }
        List<Integer> arr = new ArrayList<>();
        arr.add(isVideo ? R.string.wall_replace_video : R.string.wall_replace_img);
        // Delete is offered only when imageSize exceeds 1. For example, imageSize 1 yields just
        // the replace item, while 2 yields replace and delete.
        if (imageSize > 1) {
            arr.add(R.string.delete);
        }
        // Items are string resource ids, and the dialog passes the chosen id back as tag, which
        // the listener below compares.
        Integer[] items = arr.toArray(new Integer[arr.size()]);
        DialogUtils.showStringArrayDialog(mContext, items, true, new DialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(String text, int tag) {
                if (tag == R.string.wall_replace_img) {
                    if (wall != null) {
                        // Passes 1 with the entry id so the chooser acts on this entry.
                        MyWallChooseImageActivity.forward(mContext, 1, wall.getId());
                    }
                } else if (tag == R.string.wall_replace_video) {
                    if (wall != null) {
                        // The video chooser is reached through an ARouter path, with the same
                        // action value and old id passed as extras.
                        ARouter.getInstance().build("/video/MyWallChooseVideoActivity")
                                .withInt("wallAction", 1)
                                .withString("wallOldId", wall.getId())
                                .navigation();
                    }
                } else if (tag == R.string.delete) {
                    confirmDeleteWall();
                }
            }
        });
    }

    // 确认删除墙的图片或视频
    private void confirmDeleteWall() {
        DialogUtils.showSimpleDialog(mContext, StringResources.getString(R.string.wall_delete_tip), new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                if (wall == null) {
                    return;
                }
                UserApi.deleteWall(wall.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // The screen closes only on code 0, but the server message is toasted
                        // either way.
                        if (code == 0) {
                            finish();
                        }
                        ToastUtils.show(msg);
                    }
                });
            }
        });
    }
}
