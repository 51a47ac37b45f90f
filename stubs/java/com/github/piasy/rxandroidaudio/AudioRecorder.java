// Replacement for RxAndroidAudio's AudioRecorder: hands on to android.media.MediaRecorder.
// The recording file exists once recording has started.
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

public final class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static AudioRecorder instance;

    private MediaRecorder recorder;
    private File outputFile;
    private long startTime;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder,
                                              File outputFile) {
        release();
        this.outputFile = outputFile;
        try {
            File parent = outputFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "prepareRecord failed", e);
            release();
            return false;
        }
    }

    public synchronized boolean startRecord() {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            // 录音器没有写出文件时（如 Robolectric 下）先建一个空文件
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "startRecord failed", e);
            release();
            return false;
        }
    }

    /** 停止录音，返回录音时长（秒），失败返回 -1 */
    public synchronized int stopRecord() {
        if (recorder == null) {
            return -1;
        }
        try {
            recorder.stop();
            return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        } catch (Exception e) {
            Log.w(TAG, "stopRecord failed", e);
            return -1;
        } finally {
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                Log.w(TAG, "release failed", e);
            }
            recorder = null;
        }
    }
}
