/*
 * Records microphone audio into a new AMR file in the app cache for as long as the button is held,
 * then passes the file path and whole seconds to the registered callback. A press builds and
 * starts a MediaRecorder and keeps the file, recorder and start time in fields. A release or
 * cancel stops the recorder through those same fields. The recording is deleted and not reported
 * when the touch is cancelled, when stop fails, or when it lasted under one second.
 */
package com.nornevel.component_release.voiceutil;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.prinelio.base_code.utils.AppUtil;

import java.io.File;

/**
 * 按住录音、松开结束的按钮: 录满1秒的录音交给VoiceResultPath(文件路径, 秒数)
 */
public class RecordVoiceButton extends Button {
    /**
     * Null whenever no recording is running; stopRecording relies on this to ignore a release that
     * follows a failed start.
     */
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private VoiceResultPath voiceResultPath;

    public interface VoiceResultPath {
        void voicepath(String path, int seconds);
    }

    public RecordVoiceButton(Context context) {
        this(context, null);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setVoiceResultPath(VoiceResultPath voiceResultPath) {
        this.voiceResultPath = voiceResultPath;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what keeps the UP and CANCEL events of the same
        // gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                stopRecording(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecording() {
        // The millisecond timestamp in the name gives each press its own file, so an earlier
        // recording is not overwritten.
        file = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // The recorder is released and cleared so that the release of this press finds it null
            // and reports nothing.
            recorder.release();
            recorder = null;
            AppUtil.showToast("无法录音");
            return;
        }
        // The start time is taken only after start succeeds, so setup time does not count towards
        // the duration.
        startTime = SystemClock.elapsedRealtime();
        setText("松开 结束");
    }

    private void stopRecording(boolean cancel) {
        setText("按住 说话");
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // A failed stop is handled like a cancel: the file is deleted below and no callback or
            // toast follows.
            cancel = true;
        }
        recorder.release();
        recorder = null;
        // Integer division truncates, e.g. 1999 ms gives 1 second and is kept, while 999 ms gives
        // 0 and is dropped as too short.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (cancel || seconds < 1) {
            file.delete();
            // The toast is shown only for a short recording, not for a cancelled one.
            if (!cancel) AppUtil.showToast("录音时间太短");
            return;
        }
        // With no listener set, the file stays in the cache but nobody is told about it.
        if (voiceResultPath != null) {
            voiceResultPath.voicepath(file.getAbsolutePath(), seconds);
        }
    }
}
