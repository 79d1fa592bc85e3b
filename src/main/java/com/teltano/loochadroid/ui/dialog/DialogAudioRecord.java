/*
 * A modal dialog that records audio while it is visible. show starts the AudioRecorder into the
 * temporary directory and shows the dialog only if the start reported no error. A screen-dim wake
 * lock is held while the recorder reports state 1 or 2. finishRecording stops the recorder, reads
 * the duration and, if it is at least 1, wraps the file in a CacheFile for the RecordListener,
 * then dismisses. onError shows a toast chosen by the error code and passes the code on; onStop
 * also stops the recorder.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.ui.controls.SpeakerView;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.audio.AudioRecorder;
import com.teltano.loochadroid.utils.audio.AudioRecorder.AudioRecorderListener;

import java.io.File;
import java.io.IOException;

public class DialogAudioRecord extends Dialog implements AudioRecorderListener {
    /**
     * Receives the outcome: a saved CacheFile with its duration, or the error code given to
     * onError.
     */
    public interface RecordListener {
        public void onRecordSaved(CacheFile file, int duration);

        public void onRecordError(int errCode);
    }

    private TextView durationView;
    private SpeakerView speakerView;
    private String logTag = DialogAudioRecord.class.getSimpleName();
    private PowerManager.WakeLock wakeLock;
    private AudioRecorder recorder;
    /**
     * Set by onError. show resets it, so a failed start keeps the dialog hidden, and saveRecording
     * reads it to skip the too-short toast after an error.
     */
    private boolean errorOccurred = false;
    private RecordListener recordListener = null;

    public DialogAudioRecord(Context context) {
        super(context, R.style.CustomDialog);
        // Neither the back key nor an outside touch closes it, so it closes through
        // finishRecording or dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(android.os.PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");
        recorder = new AudioRecorder();
        recorder.setListener(this);
    }

    private void updateSpeakerImage() {
        if (speakerView != null) {
            speakerView.setImageResource(R.drawable.speak4);
        }
    }

    protected int getLayoutResId() {
        return R.layout.layout_loocha_audio_record_dialog;
    }

    @Override
    public void onStateChanged(int state) {
        // Recorder states 1 and 2 acquire the wake lock, and any other state releases it if held;
        // the speaker image is refreshed either way.
        if (state != 2 && state != 1) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else {
            wakeLock.acquire();
        }
        updateSpeakerImage();
    }

    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    private void saveRecording() {
        // Stops the recorder before reading the duration and the file.
        recorder.stop();

        int duration = 0;
        try {
            duration = recorder.getRecordDuration();// time duration
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A duration under 1 reports nothing to the listener, and the toast is skipped when
        // onError has already shown one.
        if (duration < 1) {
            if (!errorOccurred) {
                PreferenceUtil.showToast(getContext().getString(R.string.record_time_low), 0, 1);
            }
            LogUtil2.log(logTag, "duration zero");
        } else {
            LogUtil2.log(logTag, new Object[]{"duration :", duration});
            FileMetaData metaData = new FileMetaData();
            final String filePath = recorder.getFilePath();
            metaData.fileSize = new File(filePath).length();
            metaData.duration = duration;
            // Wraps the file as a local cache entry carrying its size and duration before handing
            // it to the listener.
            final CacheFile file = CacheFile.createLocalCacheFile(filePath, 6, metaData);
            if (recordListener != null) {
                recordListener.onRecordSaved(file, duration);
            }
        }
    }

    public void finishRecording() {
        try {
            saveRecording();
        } finally {
            // always dismiss, even if saving the recording fails
            dismiss();
        }
    }

    @Override
    public void onError(int error) {
        try {
            errorOccurred = true;
            recorder.stop();
            // Error 1 with no SD card gets its own toast, error 4 another, and any other code the
            // generic one; the finally block reports the code even if a toast throws.
            if (error == 1 && !PreferenceUtil.hasSdcard()) {
                PreferenceUtil.showToast(getContext().getString(R.string.no_sdcard), 0, 1);
            } else {
                if (error == 4) {
                    PreferenceUtil.showToast(getContext().getString(R.string.no_voice_right), 0, 1);
                } else {
                    PreferenceUtil.showToast(getContext().getString(R.string.push_to_audio_error), 0, 1);
                }
            }
        } finally {
            if (recordListener != null) {
                recordListener.onRecordError(error);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout comes from getLayoutResId so a subclass can swap it, and the speaker view is
        // given the recorder.
        setContentView(getLayoutResId());
        speakerView = (SpeakerView) findViewById(R.id.id_loocha_audio_record_volume);
        speakerView.setRecorder(recorder);
        durationView = (TextView) findViewById(R.id.id_loocha_audio_record_duration);
        updateSpeakerImage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void show() {
        // Reset before starting, because start may call onError synchronously, which sets
        // the flag and keeps the dialog hidden.
        errorOccurred = false;

        if (recorder != null) {
            recorder.start(LoochaCookie.tmpDir, 3, ".amr", getContext());
        }
        if (!errorOccurred) {// only show when starting the recorder reported no error
            super.show();
        }
    }
}
