/*
 * A frame of three children: the VideoView, the thumb over it and the play mark on top, drawn in
 * that order. The visibility of the thumb and the play mark holds the state. A shown thumb means
 * not started, stopped or finished. A hidden thumb with the play mark shown means paused
 * mid-video. Both hidden means playing. onClick reads that state to choose play, pause or resume,
 * and every change is reported to the listener.
 */
package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.picasso.Picasso;

import java.io.File;

/**
 * A video in place: its thumb with a play mark until played; a tap plays or pauses it. The
 * listener is told when it plays, pauses and is released.
 */
public class SimpleVideoPlayerView extends FrameLayout implements View.OnClickListener {

	public interface StatusChangeListener {
		void onPlay();

		void onPlaybackPaused();

		void onRelease();
	}

	private final VideoView videoView;
	private final ImageView thumbView;
	private final ImageView playView;
	private StatusChangeListener statusChangeListener;
	private Uri videoUri;

	public SimpleVideoPlayerView(Context context) {
		this(context, null);
	}

	public SimpleVideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		// Added first, so the thumb and the play mark draw over it.
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		playView = new ImageView(context);
		playView.setImageResource(R.drawable.ic_edit_video_play);
		addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end the thumb comes back, so the next tap plays from the start, and the
				// listener hears a pause.
				showThumb();
				if (statusChangeListener != null) {
					statusChangeListener.onPlaybackPaused();
				}
			}
		});
		setOnClickListener(this);
	}

	public void setStatusChangeListener(StatusChangeListener listener) {
		this.statusChangeListener = listener;
	}

	public void setPlayIcon(int resId) {
		playView.setImageResource(resId);
	}

	/** A local file or an address. */
	public void setThumbPath(String path) {
		if (TextUtils.isEmpty(path)) {
			thumbView.setImageDrawable(null);
		} else if (path.startsWith("http")) {
			Picasso.getInstance().load(path).into(thumbView);
		} else {
			thumbView.setImageURI(Uri.fromFile(new File(path)));
		}
	}

	public void setVideoPath(String path) {
		// Same rule as the thumb; an empty path gives a null uri, after which play does nothing.
		setVideoUrl(TextUtils.isEmpty(path) ? null : (path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path))));
	}

	public void setVideoUrl(Uri uri) {
		videoUri = uri;
		// Setting a new video stops the old one and returns to the thumb.
		videoView.stopPlayback();
		showThumb();
	}

	public void play() {
		if (videoUri == null) {
			return;
		}
		// The uri is set again on every play, so play always starts from the beginning.
		videoView.setVideoURI(videoUri);
		videoView.start();
		thumbView.setVisibility(View.INVISIBLE);
		playView.setVisibility(View.INVISIBLE);
		if (statusChangeListener != null) {
			statusChangeListener.onPlay();
		}
	}

	/** Pauses; with showThumb the thumb covers the paused frame. */
	public void pause(boolean showThumb) {
		if (videoView.isPlaying()) {
			videoView.pause();
		}
		// The play mark shows, and the listener is told, even when nothing was playing.
		playView.setVisibility(View.VISIBLE);
		if (showThumb) {
			thumbView.setVisibility(View.VISIBLE);
		}
		if (statusChangeListener != null) {
			statusChangeListener.onPlaybackPaused();
		}
	}

	/** Goes on from where the video was paused. */
	public void resumeAll() {
		// Only a video paused with its thumb hidden is resumed; after stop or completion the thumb
		// shows and this does nothing.
		if (videoUri != null && !videoView.isPlaying() && thumbView.getVisibility() != View.VISIBLE) {
			videoView.start();
			playView.setVisibility(View.INVISIBLE);
			if (statusChangeListener != null) {
				statusChangeListener.onPlay();
			}
		}
	}

	/** Stops the video and shows its thumb again. */
	public void stop() {
		videoView.stopPlayback();
		showThumb();
	}

	public void releaseSimplePlayer() {
		videoView.stopPlayback();
		// Same as stop, plus onRelease for the listener.
		showThumb();
		if (statusChangeListener != null) {
			statusChangeListener.onRelease();
		}
	}

	private void showThumb() {
		thumbView.setVisibility(View.VISIBLE);
		playView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Playing: pause and keep the frame in view. Thumb shown: start from the beginning.
		// Otherwise: resume where it was paused.
		if (videoView.isPlaying()) {
			pause(false);
		} else if (thumbView.getVisibility() == View.VISIBLE) {
			play();
		} else {
			resumeAll();
		}
	}
}
