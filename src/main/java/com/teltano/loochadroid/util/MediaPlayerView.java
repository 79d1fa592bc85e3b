package com.teltano.loochadroid.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.service.MusicService.Locale;
import com.teltano.loochadroid.service.MusicService.State;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * The media of a list item, in the layout given: a video (its first frame, sized to the layout's
 * width keeping its proportions; a tap plays it when it may be played) and a music row (its name,
 * its length, and whether it plays; a tap plays or pauses it in the music service). The views are
 * made inside the layout when it is a view group; a single view of its own shows the text of the
 * medium.
 */
public class MediaPlayerView implements View.OnClickListener {

	private final Context context;
	private final View root;
	private FrameLayout videoFrame;
	private LoadableImageView videoImage;
	private TextView audioRow;

	private String videoUrl;
	private boolean videoPlayable;
	private SyncFile audioFile;
	private boolean audioIsPlaying;

	public MediaPlayerView(Context context, View root) {
		this.context = context;
		this.root = root;
		// A view group gets a vertical box holding the video frame over the music row, both hidden
		// until loaded.
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			LinearLayout box = new LinearLayout(context);
			box.setOrientation(LinearLayout.VERTICAL);
			videoFrame = new FrameLayout(context);
			videoImage = new LoadableImageView(context);
			videoFrame.addView(videoImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			TextView play = new TextView(context);
			play.setText("\u25B6");
			play.setTextColor(Color.WHITE);
			play.setTextSize(32);
			videoFrame.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			videoFrame.setVisibility(View.GONE);
			videoFrame.setOnClickListener(this);
			box.addView(videoFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			audioRow = new TextView(context);
			int pad = ConvertUtil.convertDpToPixel(8);
			audioRow.setPadding(pad, pad, pad, pad);
			audioRow.setVisibility(View.GONE);
			audioRow.setOnClickListener(this);
			box.addView(audioRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			group.addView(box);
		} else if (root != null) {
			root.setOnClickListener(this);
			if (root instanceof TextView) {
				audioRow = (TextView) root;
			}
		}
	}

	// ---- video

	/** Shows the video at this width/height ratio; playable lets a tap play it. */
	public void loadVideo(String url, int width, int height, boolean playable) {
		// Loaded with no box size, then sized by the ratio: the frame fills the width and its
		// height follows.
		loadCompactVideo(url, 0, 0, playable, false);
		sizeVideo(width, height);
	}

	/** Shows the video in a box of this size (pixels); square crops it to a square. */
	public void loadCompactVideo(String url, int width, int height, boolean playable, boolean square) {
		videoUrl = url;
		videoPlayable = playable;
		// Without a frame, the address is shown as text when the root is the row. The url and the
		// playable flag are still kept for a tap.
		if (videoFrame == null) {
			if (audioRow != null && root == audioRow) {
				audioRow.setText(url);
			}
			return;
		}
		// An empty url hides the frame and loads nothing.
		videoFrame.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// A zero or negative size keeps the frame's current size.
		if (width > 0 && height > 0) {
			ViewGroup.LayoutParams lp = videoFrame.getLayoutParams();
			lp.width = width;
			lp.height = square ? width : height;
			videoFrame.setLayoutParams(lp);
		}
		videoImage.load(url);
	}

	private void sizeVideo(int srcW, int srcH) {
		if (videoFrame == null || srcW <= 0 || srcH <= 0) {
			return;
		}
		// Before layout the root's width is 0, so the screen width stands in. Example: 1080 wide
		// with a 1920x1080 source gives 1080*1080/1920 = 607. The long keeps width*srcH from
		// overflowing an int.
		int width = root.getWidth() > 0 ? root.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams lp = videoFrame.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = (int) ((long) width * srcH / srcW);
		videoFrame.setLayoutParams(lp);
	}

	// ---- music

	/**
	 * Shows the music row of this file: its name and length (milliseconds), playing when the music
	 * service plays this very file.
	 */
	public void loadAudio(String name, String duration, State state, Locale locale, CacheFile playing, SyncFile file) {
		audioFile = file;
		// Playing only when the service is in PLAY and its file is this one. A paused file, or
		// another file, shows the play mark.
		audioIsPlaying = state == State.PLAY && playing != null && isSame(playing, file);
		if (audioRow == null) {
			return;
		}
		// A null file hides the row, but its text is still set.
		audioRow.setVisibility(file == null ? View.GONE : View.VISIBLE);
		String length = formatDuration(ConvertUtil.stringToLong(duration));
		audioRow.setText((audioIsPlaying ? "\u275A\u275A " : "\u25B6 ") + (name == null ? "" : name) + (length.length() > 0 ? "  " + length : ""));
	}

	public void setAudioVisible(boolean visible) {
		// When the root itself serves as the row, it is never hidden here.
		if (audioRow != null && audioRow != root) {
			audioRow.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Matched by file id first, then by server uri, then by local path. A null playing.syncFile
	 * leaves only the local path.
	 */
	static boolean isSame(CacheFile playing, SyncFile file) {
		if (file == null) {
			return false;
		}
		SyncFile p = playing.syncFile;
		if (p != null && p.file_id != null && p.file_id.equals(file.file_id)) {
			return true;
		}
		String uri = p != null ? p.uri : null;
		return (uri != null && uri.equals(file.uri)) || (playing.localPath != null && playing.localPath.equals(file.local_uri));
	}

	/** m:ss of these milliseconds; empty when none. */
	static String formatDuration(long millis) {
		if (millis <= 0) {
			return "";
		}
		// Seconds are cut, not rounded: 65999 ms gives "1:05". Minutes are not carried into hours:
		// 3725000 ms gives "62:05".
		long s = millis / 1000;
		return (s / 60) + ":" + (s % 60 < 10 ? "0" : "") + (s % 60);
	}

	@Override
	public void onClick(View v) {
		// The frame was tapped, or the root alone shows a video and there is no music file.
		if (v == videoFrame || (videoFrame == null && videoUrl != null && audioFile == null)) {
			// A tap on a video that may not be played does nothing, and the music is not touched
			// either.
			if (videoPlayable && !TextUtils.isEmpty(videoUrl)) {
				Intent intent = new Intent(context, ActVideoPlayer.class);
				intent.setDataAndType(Uri.parse(videoUrl), "video/*");
				CampusActivityManager.startActivityWithCheck(context, intent);
			}
			return;
		}
		if (audioFile != null) {
			MusicService music = MusicService.getInstance();
			// audioIsPlaying is the state from the last loadAudio. The row changes only when
			// loadAudio is called again.
			if (audioIsPlaying) {
				music.pause();
			} else {
				music.playFile(audioFile, false);
			}
		}
	}
}
