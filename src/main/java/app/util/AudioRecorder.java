/*
 * Records microphone audio to an AAC-encoded MPEG-4 file on one background thread. startRecord
 * stores the output path and submits the shared configure-and-start task, stopRecord stops the
 * recorder and reports how long it ran, and release stops and frees the recorder and shuts down
 * the worker. The recording flag and start time are written on the worker thread and read on the
 * caller's thread, which is why both are volatile. Neither the recorder nor the executor is ever
 * recreated, so an instance cannot record again after release.
 */
package app.util;

import android.media.MediaRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unused")
public class AudioRecorder {

    /**
     * One recorder serves every recording; the start task resets it each time rather than creating
     * a new one.
     */
    private MediaRecorder recorder = new MediaRecorder();
    /**
     * A single thread runs start tasks one at a time in submission order, so a second startRecord
     * waits until the first finishes configuring.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first so that a failed configuration leaves recording false, and stopRecord
            // then returns 0 instead of calling stop().
            recording = false;
            try {
                // Reset to the initial state before every configuration, so a recorder used or
                // left in error by a failed start can be configured again.
                recorder.reset();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioSamplingRate(44100);
                // 96000 * 2 gives 192000 bits per second.
                recorder.setAudioEncodingBitRate(96000 * 2);
                recorder.setOutputFile(outputPath);
                recorder.prepare();
                recorder.start();
                // The start time is written before the volatile flag, so a stopRecord that sees
                // recording true also sees this start time.
                lastStartTime = System.currentTimeMillis();
                recording = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private String outputPath;
    private volatile long lastStartTime;
    private volatile boolean recording;

    /**
     * Stops and releases the recorder, then interrupts the worker thread; stop() throws if nothing
     * is recording, which is caught, and the recorder is released either way.
     */
    public void release() {
        if (recorder != null) {
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public void startRecord(String outputPath) {
        this.outputPath = outputPath;
        executor.submit(startTask);
    }

    public long stopRecord() {
        // Elapsed milliseconds since the start: started at 10000 and stopped at 13500 gives 3500.
        // Returns 0 if no start succeeded or recording was already stopped.
        if (recording) {
            // Cleared before stop() so that a repeated call returns 0 without stopping again.
            recording = false;
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (System.currentTimeMillis() - lastStartTime);
        }
        return 0L;
    }

    public void pauseRecord() {

    }

    public void resumeRecord() {

    }

}
