/*
 * Hosts an AlbumView inside the container layout and reloads its data each time the screen
 * resumes.
 */
package com.ralvafen.main.activity;

import android.view.View;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.main.R;
import com.ralvafen.main.views.AlbumView;

import app.util.StringResources;

/**
 * 我的相册's
 */
public class MyPhotoActivity extends AbsActivity implements View.OnClickListener {

    private AlbumView albumView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_album;
    }

    @Override
    protected void init() {
        setTitleText(StringResources.getString(R.string.video_my_album));

        // The view is attached and tied to the activity lifecycle once, here. onResume below does
        // all the loading.
        albumView = new AlbumView(mContext, findViewById(R.id.container));
        albumView.addToParent();
        albumView.subscribeActivityLifeCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (albumView != null){
            albumView.loadData();
        }
    }
}
