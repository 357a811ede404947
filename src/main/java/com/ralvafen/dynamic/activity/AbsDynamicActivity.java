package com.ralvafen.dynamic.activity;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.dynamic.R;

/**
 * Base of the screens that hold a feed of dynamics: a video of the feed plays full screen over
 * the screen, and back closes it before it closes the screen.
 */
public abstract class AbsDynamicActivity extends AbsActivity {

    private View videoLayer;
    private VideoView videoView;

    /**
     * Plays the video at url full screen, in place of one already playing.
     */
    public void playVideo(String url) {
        // The layer is built once. Later calls only swap the video on the same view.
        if (videoLayer == null) {
            ViewGroup content = findViewById(android.R.id.content);
            // The content view gives the layer its layout params. Adding it last puts it above the
            // screen's own views.
            videoLayer = LayoutInflater.from(this).inflate(R.layout.view_dynamic_video, content, false);
            videoView = videoLayer.findViewById(R.id.video_view);
            videoLayer.findViewById(R.id.btn_video_close).setOnClickListener(v -> videoBack());
            // Looping is set again every time a video is prepared.
            videoView.setOnPreparedListener(player -> player.setLooping(true));
            content.addView(videoLayer);
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * True while a video is open.
     */
    protected boolean isBackVideo() {
        return videoLayer != null;
    }

    /**
     * Stops the open video and closes it.
     */
    protected void videoBack() {
        if (videoLayer == null) {
            return;
        }
        // Nulling both fields makes isBackVideo false and makes the next playVideo build a new
        // layer.
        videoView.stopPlayback();
        ((ViewGroup) videoLayer.getParent()).removeView(videoLayer);
        videoLayer = null;
        videoView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Only paused here. Nothing restarts it when the screen comes back.
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Does nothing when no video is open.
        videoBack();
        super.onDestroy();
    }
}
