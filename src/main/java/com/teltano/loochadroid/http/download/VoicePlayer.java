/*
 * Keeps one MediaPlayer for voice clips behind a shared instance. play releases the previous
 * player, chooses a data source and prepares asynchronously; after that, the MediaPlayer callbacks
 * move state. Each callback checks that it came from the current player, so reports from a
 * replaced player are ignored.
 */
package com.teltano.loochadroid.http.download;

import android.content.Context;
import android.media.MediaPlayer;

import com.teltano.loochadroid.utils.LogUtil2;

import java.io.File;

/**
 * Plays the voices of messages, one at a time, fetched through the download cache. Its state:
 * 1 stopped, 2 loading, 3 finished (or failed), 4 playing. Playing the voice that plays stops it.
 */
public class VoicePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private static final String TAG = "VoicePlayer";

	private static VoicePlayer instance;
	private MediaPlayer player;
	private DownloadTask download;
	private String playingUrl;
	private int state = 1;
	private String fileId;
	private String messageId;

	public static synchronized VoicePlayer getInstance() {
		if (instance == null) {
			instance = new VoicePlayer();
		}
		return instance;
	}

	/** Plays the voice, or stops it when it is the one playing; null stops what plays. */
	public synchronized void play(String url, Context context) {
		// Taken before stop, which resets state to 1, so a second play of the address that is
		// loading or playing only stops it.
		boolean same = url != null && url.equals(playingUrl) && (state == 2 || state == 4);
		stop();
		if (url == null || same) {
			return;
		}
		playingUrl = url;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			if (url.startsWith("/")) {
				player.setDataSource(url);
			} else if (url.startsWith("file://")) {
				player.setDataSource(url.substring(7));
			} else {
				download = new DownloadTask();
				player.setDataSource(context, download.start(url));
			}
			state = 2;
			player.prepareAsync();
		} catch (Exception e) {
			LogUtil2.warn(TAG, "cannot play ", url, ": ", e);
			state = 3;
		}
	}

	private void stop() {
		if (download != null) {
			download.cancel();
			download = null;
		}
		if (player != null) {
			// stop fails with IllegalStateException on an unprepared player; catching it lets
			// release still free the player.
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// never prepared
			}
			player.release();
			player = null;
		}
		state = 1;
	}

	public synchronized void cancel() {
		stop();
	}

	@Override
	public synchronized void onPrepared(MediaPlayer mp) {
		if (mp == player) {
			mp.start();
			state = 4;
		}
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		if (mp == player) {
			state = 3;
		}
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == player) {
			LogUtil2.warn(TAG, "play error ", what, " ", extra, " for ", playingUrl);
			state = 3;
		}
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	public int getState() {
		return state;
	}

	public String getPlayingUrl() {
		// stop leaves playingUrl set, so this still returns the last address after a stop or the
		// end of playback.
		return playingUrl;
	}

	/** The local file of what plays, or its address while it is not in the cache. */
	public String getPlayingPath() {
		if (playingUrl == null || playingUrl.startsWith("/")) {
			return playingUrl;
		}
		File cached = DownloadManager.getInstance().getCachedFile(playingUrl);
		return cached != null ? cached.getPath() : playingUrl;
	}

	public synchronized int getCurrentPosition() {
		return player != null && state == 4 ? player.getCurrentPosition() : 0;
	}

	public synchronized int getDuration() {
		return player != null && (state == 4 || state == 3) ? player.getDuration() : 0;
	}

	/** The file and the message whose voice plays now. */
	public void setPlayingFile(String fileId, String messageId) {
		// Only stored here and returned by the two getters below; nothing else in this class reads
		// them.
		this.fileId = fileId;
		this.messageId = messageId;
	}

	public String getDownloadingId() {
		return fileId;
	}

	public String getDownloadingMessageId() {
		return messageId;
	}
}
