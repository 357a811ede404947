package app.media;

import android.content.Context;
import android.media.MediaPlayer;

import app.util.LogUtils;

/**
 * Plays voice messages one at a time and says when one has played to the end.
 */
public class VoicePlayer {

    /**
     * Hears that the voice played to its end.
     */
    public interface ActionListener {
        void onPlayEnd();
    }

    private final Context context;
    private MediaPlayer player;
    private ActionListener actionListener;
    private boolean paused;

    public VoicePlayer(Context context) {
        this.context = context;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Stops what plays and starts the file at path.
     */
    public void startPlay(String path) {
        // Releases any player still held first, so two voices never play at once and no old player
        // is left unreleased.
        stopPlay();
        player = new MediaPlayer();
        // Releases the player before telling the listener, so the listener may call startPlay for
        // the next voice at once.
        player.setOnCompletionListener(mp -> {
            stopPlay();
            if (actionListener != null) {
                actionListener.onPlayEnd();
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtils.e("voice play failed: " + e.getMessage());
            // A file that cannot be opened or started still ends with onPlayEnd, just like one
            // that played to its end.
            stopPlay();
            if (actionListener != null) {
                actionListener.onPlayEnd();
            }
        }
    }

    public void stopPlay() {
        paused = false;
        if (player != null) {
            // stop throws when the player was never prepared, for instance after setDataSource
            // failed; release must still run.
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }

    public void pausePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resumePlay() {
        // Resumes only a pause made by pausePlay; stopPlay clears the flag, so a released player
        // is never restarted.
        if (player != null && paused) {
            paused = false;
            player.start();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        stopPlay();
        actionListener = null;
    }
}
