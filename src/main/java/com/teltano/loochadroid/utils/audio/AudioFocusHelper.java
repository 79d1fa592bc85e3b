package com.teltano.loochadroid.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.utils.LogUtil2;

/**
 * Plays a sound file while holding the audio focus (other apps' sound pauses meanwhile).
 */
public class AudioFocusHelper {
	/**
	 * One shared instance, so abandonAudioFocus gives back the same request that requestAudioFocus
	 * made.
	 */
	private static final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};
	private MediaPlayer player;

	/** Takes the audio focus of the music stream for the app. */
	public static boolean requestAudioFocus() {
		AudioManager am = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// False when there is no audio service or the focus is not granted.
		return am != null && am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
				== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public void releaseFocus() {
		AudioManager am = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.abandonAudioFocus(focusListener);
		}
	}

	/** Plays the file; the listener is told when it ends. */
	public void play(String path, MediaPlayer.OnCompletionListener listener) {
		// Releases an earlier player and its focus first, so only one sound plays at a time.
		stop();
		requestAudioFocus();
		player = new MediaPlayer();
		player.setOnCompletionListener(listener);
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			LogUtil2.warn("AudioFocusHelper", "cannot play ", path, ": ", e);
			// On failure the player is released and the focus given back; the completion listener
			// is not called.
			stop();
		}
	}

	public boolean isPlaying() {
		try {
			return player != null && player.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** The length of the sound in milliseconds, 0 when none is loaded. */
	public int getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			player.release();
			player = null;
		}
		// The focus is given back even when no player was loaded.
		releaseFocus();
	}
}
