package com.teltano.loochadroid.utils.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.teltano.loochadroid.utils.LogUtil2;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a file of a folder: state 0 idle, 1 recording, 2 stopped.
 */
public class AudioRecorder {
	public static final int STATE_IDLE = 0;
	public static final int STATE_RECORDING = 1;
	public static final int STATE_STOPPED = 2;

	/** Told how a recording goes, under either set of names. */
	public interface AudioRecorderListener {
		/**
		 * Each default passes on to the other name, so a listener overrides either one and hears
		 * it once.
		 */
		default void onStateChanged(int state) {
			onRecorderStateChanged(state);
		}

		default void onRecorderStateChanged(int state) {
		}

		default void onError(int error) {
			onRecordError(error);
		}

		default void onRecordError(int error) {
		}
	}

	private MediaRecorder recorder;
	private AudioRecorderListener listener;
	private int state = STATE_IDLE;
	private String filePath;
	private long startTime;
	private long duration;

	public void setListener(AudioRecorderListener listener) {
		this.listener = listener;
	}

	private void setState(int state) {
		this.state = state;
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}

	/**
	 * Starts recording into a new file of dir with the extension, in the MediaRecorder output
	 * format given (3 AMR narrow band, 4 AMR wide band, others AAC in MPEG-4).
	 */
	public void start(String dir, int outputFormat, String extension, Context context) {
		// A recording still going is stopped first, and its listener hears STATE_STOPPED.
		stop();
		new File(dir).mkdirs();
		// The name is rec_ plus the current time in milliseconds plus the extension, which must
		// carry its own dot.
		filePath = new File(dir, "rec_" + System.currentTimeMillis() + extension).getPath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs the source, then the format, then the encoder, then the file,
			// before prepare; this order must stay.
			if (outputFormat == MediaRecorder.OutputFormat.AMR_NB) {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			} else if (outputFormat == MediaRecorder.OutputFormat.AMR_WB) {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			} else {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			// The clock starts only once start succeeded; elapsedRealtime keeps counting through
			// sleep and clock changes.
			startTime = SystemClock.elapsedRealtime();
			duration = 0;
			setState(STATE_RECORDING);
		} catch (Exception e) {
			LogUtil2.warn("AudioRecorder", "cannot record: ", e);
			recorder.release();
			recorder = null;
			// Failure goes back to idle without onStateChanged; the listener hears onError(1)
			// instead.
			state = STATE_IDLE;
			if (listener != null) {
				listener.onError(1);
			}
		}
	}

	public void stop() {
		if (recorder == null) {
			return;
		}
		// The length is fixed here, so getDuration stays the same after stopping.
		duration = SystemClock.elapsedRealtime() - startTime;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// nothing was recorded
			new File(filePath).delete();
		}
		recorder.release();
		recorder = null;
		// STATE_STOPPED is reported even when the empty file was deleted.
		setState(STATE_STOPPED);
	}

	public int getState() {
		return state;
	}

	public String getFilePath() {
		return filePath;
	}

	/** The length of the last recording, in milliseconds (of the one going on, so far). */
	public long getDuration() {
		return state == STATE_RECORDING ? SystemClock.elapsedRealtime() - startTime : duration;
	}

	/** In seconds. */
	public int getRecordDuration() throws IOException {
		// Whole seconds, rounded down: 2999 ms gives 2.
		return (int) (getDuration() / 1000);
	}

	/** The loudest the microphone was since the last call, 0 to 32767. */
	public int getAmplitude() {
		try {
			// 0 when there is no recorder or it is in a state that gives no amplitude.
			return recorder == null ? 0 : recorder.getMaxAmplitude();
		} catch (IllegalStateException e) {
			return 0;
		}
	}
}
