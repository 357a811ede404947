/*
 * Previews the user's default beauty settings on the local camera. init starts the preview on the
 * shared TRTCCloud, then applies the whitening, smoothing and ruddy levels and the filter index
 * saved in UserManager. It then shows a BeautyDialog that reports changes back through the
 * BeautyEffectListener methods. Each slider callback divides its progress by 10 and, only when the
 * level changed, resends all three levels to setBeautyStyle. onDestroy stops the preview, leaves
 * any room and destroys the shared instance, while onResume restarts the preview on returns to the
 * screen.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.ralvafen.beauty.R;
import com.ralvafen.beauty.bean.TiFilterEnum;
import com.ralvafen.common.activity.AbsActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BeautyDialog;
import filter.FilterBean;
import beauty.BeautyEffectListener;
import app.config.UserManager;
import app.util.BitmapHelper;

public class DefaultBeautyActivity extends AbsActivity implements BeautyEffectListener {

    protected ViewGroup rootView;
    private TXCloudVideoView videoView;
    public TRTCCloud trtcCloud;
    public TRTCCloudDef.TRTCParams trtcParams;
    private BeautyDialog beautyPanel;
    /**
     * Holds the decoded bitmap of the current filter so it can be recycled when the next filter is
     * chosen.
     */
    private Bitmap filterBitmap;
    /**
     * Levels last sent to setBeautyStyle. Each slider compares against them, so an unchanged level
     * sends nothing, and every call resends all three.
     */
    private int whitenLevel;
    private int smoothLevel;
    private int ruddyLevel;
    /**
     * False until the first onResume, which lets onResume skip restarting the preview that init
     * has just started.
     */
    boolean hasResumed;

    public static void forward(Context context) {
        Intent intent = new Intent(context, DefaultBeautyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.ralvafen.main.R.layout.activity_default_beauty;
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    protected void init() {
        rootView = findViewById(com.ralvafen.one.R.id.root);
        videoView = findViewById(com.ralvafen.main.R.id.otherTXCloud);
        findViewById(com.ralvafen.main.R.id.close_default).setOnClickListener(v -> onCloseClick(v));
        trtcCloud = TRTCCloud.sharedInstance(getApplicationContext());
        trtcCloud.startLocalPreview(true, videoView);
        whitenLevel = UserManager.getInstance().getMeiBaiVal();
        smoothLevel = UserManager.getInstance().getMoPiVal();
        ruddyLevel = UserManager.getInstance().getHongRunVal();
        trtcCloud.setBeautyStyle(0, smoothLevel, whitenLevel, ruddyLevel);
        // The saved filter index picks from the nine-entry list, so it must lie within 0..8 or get
        // throws.
        onFilterChanged(getFilterBeanList().get(UserManager.getInstance().getFilter()));
        // Enters a room only when trtcParams was set before init runs; otherwise the screen stays
        // preview-only.
        if (trtcParams != null) {
            trtcCloud.enterRoom(trtcParams, 0);
        }
        if (beautyPanel == null) {
            beautyPanel = new BeautyDialog(mContext, rootView);
            beautyPanel.setHide(true);
            beautyPanel.setEffectListener(this);
        }
        beautyPanel.show();
    }

    /**
     * Builds a new list on every call, and an entry's position is the index that init looks up
     * with UserManager.getFilter. Entry 0 has no filter image, which onFilterChanged turns into
     * setFilter(null).
     */
    public static List<FilterBean> getFilterBeanList() {
        List<FilterBean> list = new ArrayList<>();
        list.add(new FilterBean(R.mipmap.icon_filter_orginal, 0, TiFilterEnum.NO_FILTER, 0, true));
        list.add(new FilterBean(R.mipmap.icon_filter_langman, R.mipmap.filter_langman, TiFilterEnum.CHOCOLATE_FILTER));
        list.add(new FilterBean(R.mipmap.icon_filter_qingxin, R.mipmap.filter_qingxin, TiFilterEnum.COCO_FILTER));
        list.add(new FilterBean(R.mipmap.icon_filter_weimei, R.mipmap.filter_weimei, TiFilterEnum.COFFEE_FILTER));
        list.add(new FilterBean(R.mipmap.icon_filter_fennen, R.mipmap.filter_fennen, TiFilterEnum.DELICIOUS_FILTER));
        list.add(new FilterBean(R.mipmap.icon_filter_huaijiu, R.mipmap.filter_huaijiu, TiFilterEnum.FIRSTLOVE_FILTER));
        list.add(new FilterBean(R.mipmap.icon_filter_qingliang, R.mipmap.filter_qingliang, TiFilterEnum.FOREST_FILTER));
        list.add(new FilterBean(R.mipmap.icon_filter_landiao, R.mipmap.filter_landiao, TiFilterEnum.GLOSSY_FILTER));
        list.add(new FilterBean(R.mipmap.icon_filter_rixi, R.mipmap.filter_rixi, TiFilterEnum.GRASS_FILTER));
        return list;
    }

    @Override
    protected void onDestroy() {
        if (beautyPanel != null) {
            beautyPanel.hide();
            beautyPanel.onDestroy();
        }
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);
        }
        // With the field null, every later effect callback returns early instead of touching the
        // destroyed instance.
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
        super.onDestroy();
    }

    @Override
    public void onFilterChanged(FilterBean filterBean) {
        if (filterBean == null || trtcCloud == null) {
            return;
        }
        // The previous filter bitmap is recycled before the new one is decoded. A failed decode or
        // the no-filter entry clears the filter.
        if (filterBitmap != null) {
            filterBitmap.recycle();
        }
        int filterSrc = filterBean.getFilterSrc();
        if (filterSrc != 0) {
            Bitmap bitmap = BitmapHelper.getInstance().decodeBitmap(filterSrc);
            if (bitmap != null) {
                filterBitmap = bitmap;
                trtcCloud.setFilter(filterBitmap);
            } else {
                trtcCloud.setFilter(null);
            }
        } else {
            trtcCloud.setFilter(null);
        }
    }

    @Override
    public void onHongRunChanged(int progress) {
        if (trtcCloud != null) {
            // Example: progress 57 gives level 5, and moving to 59 keeps 5, so no call is made; 60
            // gives 6 and sends the new triple.
            int level = progress / 10;
            if (ruddyLevel != level) {
                ruddyLevel = level;
                trtcCloud.setBeautyStyle(0, smoothLevel, whitenLevel, level);
            }
        }
    }

    @Override
    public void onMeiBaiChanged(int progress) {
        if (trtcCloud != null) {
            int level = progress / 10;
            if (whitenLevel != level) {
                whitenLevel = level;
                trtcCloud.setBeautyStyle(0, smoothLevel, level, ruddyLevel);
            }
        }
    }

    @Override
    public void onMoPiChanged(int progress) {
        if (trtcCloud != null) {
            int level = progress / 10;
            if (smoothLevel != level) {
                smoothLevel = level;
                trtcCloud.setBeautyStyle(0, level, whitenLevel, ruddyLevel);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume init has just started the preview, so it is restarted only when
        // returning to the screen later.
        if (hasResumed) {
            // 返回页面时重新开启本地预览
            trtcCloud = TRTCCloud.sharedInstance(getApplicationContext());
            trtcCloud.startLocalPreview(true, videoView);
        }
        hasResumed = true;
    }

}
