/*
 * Custom LinearLayout that records a voice clip of up to 15 seconds, lets the user audition it,
 * and hands the confirmed file and its length to a VoiceInfoListener. One Handler drives two
 * once-per-second tick chains, one counting recording time and one counting audition progress, and
 * both drive the same progress bar. Recording can be paused and resumed; each start writes a new
 * output file, and recordFile is taken from mergeAudioFile only when a newer segment exists and is
 * needed for an audition or a confirm. Views switch between the empty, recording and playback
 * states by visibility, and dismiss releases the player, recorder and pending ticks.
 */
package com.ralvafen.main.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.permissions.XXPermissions;
import com.ralvafen.common.custom.DrawableTextView;
import com.ralvafen.common.utils.AudioRecorderEx;
import com.ralvafen.dynamic.R;

import java.io.File;

import app.media.VoicePlayer;

import util.FileUtils;
import app.util.PermissionRequester;
import app.util.StringResources;
import app.util.TaskCallback;
import app.util.ToastUtils;

public class VoiceRecordView extends LinearLayout implements View.OnClickListener {
    private TextView timeText;
    private ImageView recordButton;
    /**
     * Seconds recorded since the last reset; it is not cleared on pause, so the count and the
     * 15-second cap cover all segments together.
     */
    private int recordSeconds;
    private TextView recordTipText;
    private View deleteButton;
    private View confirmButton;
    private boolean recording;
    private AudioRecorderEx audioRecorder;
    private ProgressBar progressBar;
    private File recordFile;
    private DrawableTextView playButton;
    private View playLayout;
    private VoicePlayer audioPlayer;
    private boolean playing;
    /**
     * Audition seconds played, capped at recordSeconds; a pause keeps it and stopAudition clears
     * it.
     */
    private int playSeconds;

    private AnimationDrawable recordAnimation;
    private String clickRecordHint, clickPauseHint;
    private View recordContainer;
    /**
     * true when a segment has been recorded since recordFile was last produced by mergeAudioFile.
     */
    private boolean hasNewRecording;
    private VoiceInfoListener voiceInfoListener;
    private LinearLayout recordButtonLayout;
    private Drawable playIcon;
    private Drawable pauseIcon;

    public VoiceRecordView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and calls initView, which needs the inflated
     * children.
     */
    public VoiceRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_voice_record, this, true);
        initView();
    }

    public VoiceRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // what == 2 ticks the recording timer every second, what == 1 the audition progress
    private Handler timerHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each recording tick posts the next one, so the chain runs until removeMessages(2) or
            // until the cap is reached.
            if (msg.what == 2) {
                recordSeconds++;
                progressBar.setProgress(recordSeconds);
                timeText.setText(recordSeconds + "s");
                // At 15 seconds the view switches to the playback state and toggleRecording stops
                // the recording; since 15 is at least 3, the stop branch runs. No further tick is
                // posted.
                if (recordSeconds == 15) {
                    if (playLayout != null) {
                        playLayout.setVisibility(View.VISIBLE);
                    }
                    if (recordButtonLayout != null) {
                        recordButtonLayout.setVisibility(View.INVISIBLE);
                    }
                    if (recordTipText != null) {
                        recordTipText.setVisibility(View.INVISIBLE);
                    }
                    if (deleteButton != null) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                    if (confirmButton != null) {
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                    toggleRecording();
                } else {
                    timerHandler.sendEmptyMessageDelayed(2, 1000);
                }
            } else if (msg.what == 1) {
                playSeconds++;
                // For example, after an 8-second clip the ninth audition tick still shows 8.
                if (playSeconds > recordSeconds) {
                    playSeconds = recordSeconds;
                }
                progressBar.setProgress(playSeconds);
                // Keeps ticking until a pause or stopAudition removes message 1.
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    public void initView() {
        confirmButton = findViewById(R.id.btn_confirm);
        playButton = findViewById(R.id.btn_play);
        playLayout = findViewById(R.id.ll_play);
        timeText = findViewById(R.id.time);
        progressBar = findViewById(R.id.progress);
        recordButton = findViewById(R.id.btn_record);
        recordButtonLayout = findViewById(R.id.btn_record_view);
        recordTipText = findViewById(R.id.record_tip);
        recordContainer = findViewById(R.id.rl_record);
        deleteButton = findViewById(R.id.btn_del);

        confirmButton.setOnClickListener(this);
        recordButtonLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        TextView endTimeText = findViewById(R.id.end_time);
        endTimeText.setText("15s");
        // The progress bar counts in seconds, so its maximum of 15 matches the cap in the
        // recording tick.
        progressBar.setMax(15);

        clickRecordHint = StringResources.getString(R.string.click_record);
        clickPauseHint = StringResources.getString(R.string.click_pause);
        playIcon = getContext().getDrawable(R.mipmap.voice_play);
        pauseIcon = getContext().getDrawable(R.mipmap.voice_pause);

        // The recorder is taken here only if permission is already granted; otherwise the record
        // button's permission callback creates it.
        if (XXPermissions.isGranted(getContext(), PermissionRequester.AUDIO_STORAGE_PERMISSIONS)) {
            audioRecorder = AudioRecorderEx.getInstance(getContext());
        }
        // The record button's image is expected to be an AnimationDrawable; the cast fails
        // otherwise.
        recordAnimation = (AnimationDrawable) recordButton.getDrawable();
    }

    /**
     * Starts a new recording segment or stops the current one, depending on the recording flag.
     */
    private void toggleRecording() {
        // Any toggle restarts the audition count.
        playSeconds = 0;
        if (!recording) {
            // Without a recorder, starting does nothing.
            if (audioRecorder == null) {
                return;
            }
            // Each start writes a new file named by the current time under audioRecorderEx.
            audioRecorder.setOutputFile(FileUtils.makeFilePath(getContext(), "audioRecorderEx", System.currentTimeMillis() + ".mp3"));
            audioRecorder.prepare();
            audioRecorder.start();
            recording = true;
            // Marks that recordFile must be merged again before the next audition or confirm.
            hasNewRecording = true;

            if (timerHandler != null) {
                timerHandler.sendEmptyMessageDelayed(2, 1000);
            }
            if (recordButton != null) {
                recordAnimation.start();
                recordTipText.setText(clickPauseHint);
            }
            if (playLayout != null) {
                playLayout.setVisibility(View.INVISIBLE);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.INVISIBLE);
            }
            if (confirmButton != null) {
                confirmButton.setVisibility(View.GONE);
            }
        } else {
            // Stopping is refused under 3 seconds: a toast shows, recording continues and the
            // timer keeps ticking. For example, a tap at 2s has no effect on the take.
            if (recordSeconds < 3) {
                ToastUtils.show(StringResources.getString(R.string.im_record_audio_too_short));
                return;
            }
            if (timerHandler != null) {
                timerHandler.removeMessages(2);
            }
            audioRecorder.stop();
            audioRecorder.reset();
            recordAnimation.stop();
            recordTipText.setText(clickRecordHint);
            if (playLayout != null) {
                playLayout.setVisibility(View.VISIBLE);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            if (confirmButton != null) {
                confirmButton.setVisibility(View.VISIBLE);
            }
            recording = false;
        }
    }

    /**
     * Returns the view to its empty state. It zeroes the count and progress, clears the recorder's
     * data and hands recordFile to deleteMixRecorderFile, then hides the playback, confirm and
     * delete controls.
     */
    private void resetRecord() {
        recordSeconds = 0;
        audioRecorder.reset();
        audioRecorder.clearData();
        audioRecorder.deleteMixRecorderFile(recordFile);
        progressBar.setProgress(0);
        recordAnimation.stop();
        recordTipText.setText(clickRecordHint);
        timeText.setText(recordSeconds + "s");
        if (playLayout != null) {
            playLayout.setVisibility(View.INVISIBLE);
        }
        if (confirmButton != null) {
            confirmButton.setVisibility(View.GONE);
        }
        if (deleteButton != null) {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        // A full-length take hid the record button and its tip; a new take needs them back.
        recordButtonLayout.setVisibility(View.VISIBLE);
        recordTipText.setVisibility(View.VISIBLE);
    }
    /**
     * Merges only when new segments exist, so an already auditioned clip is not merged again. The
     * listener receives recordFile and recordSeconds before resetRecord zeroes the count, so this
     * order must stay.
     */
    private void confirmRecord() {
        if (hasNewRecording) {
            recordFile = audioRecorder.mergeAudioFile();
            hasNewRecording = false;
        }
        if (voiceInfoListener != null) {
            voiceInfoListener.addVoiceInfo(recordFile, recordSeconds);
        }
        resetRecord();
    }

    /**
     * Set as the player's action listener; it restores the record and delete controls and clears
     * the audition count, which a pause keeps.
     */
    private void stopAudition() {
        playing = false;
        if (recordContainer != null) {
            recordContainer.setVisibility(View.VISIBLE);
        }
        if (deleteButton != null) {
            deleteButton.setVisibility(View.VISIBLE);
        }
        playButton.setLeftDrawable(playIcon);
        playButton.setText(StringResources.getString(R.string.voice_audition));
        timerHandler.removeMessages(1);
        playSeconds = 0;
    }

    /**
     * Pauses the audition if one is playing; otherwise it starts or resumes one. A pause keeps
     * playSeconds and the player's paused state, so the next tap resumes from the same point and
     * the progress ticks continue from the same count.
     */
    private void togglePlayback() {
        if (playing) {
            playing = false;
            if (recordContainer != null) {
                recordContainer.setVisibility(View.VISIBLE);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            if (audioPlayer != null) {
                audioPlayer.pausePlay();
            }
            playButton.setLeftDrawable(playIcon);
            playButton.setText(StringResources.getString(R.string.voice_audition));
            timerHandler.removeMessages(1);
        } else {
            if (hasNewRecording) {
                recordFile = audioRecorder.mergeAudioFile();
                hasNewRecording = false;
                // A paused audition is of the file before this merge; the new one starts afresh.
                if (audioPlayer != null) {
                    audioPlayer.stopPlay();
                }
            }
            playButton.setLeftDrawable(pauseIcon);
            playButton.setText(StringResources.getString(R.string.voice_pause));

            if (recordContainer != null) {
                recordContainer.setVisibility(View.INVISIBLE);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.INVISIBLE);
            }
            // The player is created once and reused for later auditions.
            if (audioPlayer == null) {
                audioPlayer = new VoicePlayer(getContext());
                audioPlayer.setActionListener(() -> stopAudition());
            }
            playing = true;
            // A paused player resumes; otherwise playback starts from the start of recordFile.
            if (audioPlayer.isPaused()) {
                audioPlayer.resumePlay();
            } else {
                audioPlayer.startPlay(recordFile.getAbsolutePath());
            }
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Shows a toast for each active state and returns true while recording or auditioning, so
     * callers can block closing during either one.
     */
    public boolean isRecording() {
        if (recording) {
            ToastUtils.show("正在录制...");
        }
        if (playing) {
            ToastUtils.show("正在试听...");
        }
        return recording || playing;
    }


    /**
     * Releases the player and recorder and drops all pending ticks. The handler is then null, so
     * toggleRecording skips posting new ticks.
     */
    public void dismiss() {
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }
        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder.release();
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        timerHandler = null;
    }

    public interface VoiceInfoListener {
        void addVoiceInfo(File file, int seconds);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_confirm) {
            confirmRecord();
        } else if (viewId == R.id.ll_play) {
            togglePlayback();
        } else if (viewId == R.id.btn_record_view) {
            // Permission is requested on every tap. On the first grant the recorder is created if
            // missing, and then recording starts or stops.
            PermissionRequester permissionRequester = new PermissionRequester();
            permissionRequester.getPermissions(getContext(), PermissionRequester.AUDIO_STORAGE_PERMISSIONS, new TaskCallback() {
                @Override
                public void succeed() {
                    if (audioRecorder == null) {
                        audioRecorder = AudioRecorderEx.getInstance(getContext());
                    }
                    toggleRecording();
                }
            });
        } else if (viewId == R.id.btn_del) {
            resetRecord();
        }
    }

    /**
     * Sets the receiver of confirmed recordings; with none set, confirming still resets the view.
     */
    public void setActionListener(VoiceInfoListener voiceInfoListener) {
        this.voiceInfoListener = voiceInfoListener;
    }
}
