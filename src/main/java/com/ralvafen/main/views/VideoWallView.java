package com.ralvafen.main.views;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ralvafen.common.glide.ImgLoader;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;

/**
 * A background-wall video shown full screen: its cover until loadData starts it, then the video
 * looping; it pauses with the screen. Close and more buttons as on ImageWallView.
 */
public class VideoWallView extends LifecycleGreetingView {

    private String href;
    private String thumb;
    private VideoView videoView;
    private ImageView coverView;
    private ActionListener actionListener;

    public VideoWallView(Context context, ViewGroup parentView, String href, String thumb) {
        // The arguments are passed in the order parseArgs reads them: args[0] is href and args[1]
        // is thumb.
        super(context, parentView, href, thumb);
    }

    @Override
    protected void parseArgs(Object... args) {
        href = (String) args[0];
        thumb = (String) args[1];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_wall_video;
    }

    @Override
    public void init() {
        videoView = findViewById(R.id.video_view);
        coverView = findViewById(R.id.cover);
        ImgLoader.display(mContext, thumb, coverView);
        // The cover stays visible until the player is prepared, so nothing blank shows while the
        // video loads.
        videoView.setOnPreparedListener(player -> {
            player.setLooping(true);
            coverView.setVisibility(View.GONE);
        });
        // Unlike ImageWallView, the more button is never hidden here.
        findViewById(R.id.btn_more).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onMoreClick();
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onCloseClick();
            }
        });
    }

    /**
     * Starts the video.
     */
    @Override
    public void loadData() {
        // This needs init to have run first, since it uses videoView.
        videoView.setVideoURI(Uri.parse(href));
        videoView.start();
    }

    @Override
    public void onResume() {
        // A resume while the video is already playing does not call start again.
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        // Stopping playback ends the video when the view is destroyed.
        videoView.stopPlayback();
    }

    public void setActionLister(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The same close and more taps as ImageWallView's.
     */
    public interface ActionListener extends ImageWallView.ActionListener {
    }
}
