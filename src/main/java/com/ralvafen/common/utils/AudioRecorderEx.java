package com.ralvafen.common.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.LogUtils;

/**
 * Records a voice clip that may be paused and continued: each start() to stop() writes one piece
 * to the file set before it, and mergeAudioFile() joins the pieces since the last clearData() into
 * one file. The pieces are AAC in ADTS frames, which stand alone, so they join end to end.
 */
public class AudioRecorderEx {

    private static AudioRecorderEx instance;

    private final List<File> pieces = new ArrayList<>();
    private MediaRecorder recorder;
    private String outputFile;

    private AudioRecorderEx() {
    }

    public static synchronized AudioRecorderEx getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecorderEx();
        }
        return instance;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    /**
     * Call setOutputFile with a fresh path before each prepare. start() lists that path as a new
     * piece, so reusing a path overwrites an earlier piece and lists it twice.
     */
    public void prepare() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        // MediaRecorder needs this order: source, then format, then encoder and output file, and
        // only then prepare().
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioSamplingRate(44100);
        recorder.setOutputFile(outputFile);
        try {
            // A failed prepare is only logged; the following start() then throws
            // IllegalStateException.
            recorder.prepare();
        } catch (IOException e) {
            LogUtils.e("record prepare failed: " + e.getMessage());
        }
    }

    public void start() {
        recorder.start();
        // The piece is listed only after recording has actually started.
        pieces.add(new File(outputFile));
    }

    /**
     * Stops the piece being recorded; with nothing recording it does nothing.
     */
    public void stop() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no audio was captured, e.g.
                // when stopped right after start. The piece stays listed.
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtils.e("record stop failed: " + e.getMessage());
            }
        }
    }

    public void reset() {
        if (recorder != null) {
            // reset() returns the recorder to its initial state, so prepare() can configure the
            // next piece.
            recorder.reset();
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Deletes the recorded pieces and forgets them.
     */
    public void clearData() {
        for (File piece : pieces) {
            piece.delete();
        }
        pieces.clear();
    }

    public void deleteMixRecorderFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Joins the pieces in the order recorded into a new file next to the first; null when there
     * is none or the file cannot be written.
     */
    public File mergeAudioFile() {
        if (pieces.isEmpty()) {
            return null;
        }
        // The merged file is not added to pieces, so clearData leaves it in place;
        // deleteMixRecorderFile removes it.
        File merged = new File(pieces.get(0).getParentFile(), "mix_" + System.currentTimeMillis() + ".aac");
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(merged)) {
            for (File piece : pieces) {
                // A piece deleted in the meantime is skipped, not treated as an error.
                if (!piece.exists()) {
                    continue;
                }
                try (InputStream in = new FileInputStream(piece)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e("record merge failed: " + e.getMessage());
            return null;
        }
        return merged;
    }
}
