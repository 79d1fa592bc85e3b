package com.teltano.loochadroid.circle.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CircleMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * The content of one circle chat line: text, a picture or video preview, a voice or music
 * attachment, a notice, or a task request. A picture opens the gallery through the listener.
 */
public class CircleMessageHolder implements View.OnClickListener {

	public interface MessageAttachmentListener {
		/** Opens the pictures of the chat at the one tapped; true when handled. */
		boolean openGallery(SyncFile syncFile, View imageView);
	}

	private final Context context;
	private final MessageAttachmentListener listener;
	private final TextView textView;
	private final LoadableImageView imageView;
	private final TextView mediaView;
	/**
	 * The position is stored for the caller only; this holder never reads it.
	 */
	private int position;
	private SyncFile pictureFile;
	private SyncFile mediaFile;

	/**
	 * All three content views must be present in root, because click listeners are set on two of
	 * them right away.
	 */
	public CircleMessageHolder(Context context, View root, MessageAttachmentListener listener) {
		this.context = context;
		this.listener = listener;
		textView = (TextView) root.findViewById(R.id.id_text);
		imageView = (LoadableImageView) root.findViewById(R.id.id_image);
		mediaView = (TextView) root.findViewById(R.id.id_media);
		imageView.setOnClickListener(this);
		mediaView.setOnClickListener(this);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Exactly one of text, image and media is visible after every bind.
	 */
	private void show(View view) {
		textView.setVisibility(view == textView ? View.VISIBLE : View.GONE);
		imageView.setVisibility(view == imageView ? View.VISIBLE : View.GONE);
		mediaView.setVisibility(view == mediaView ? View.VISIBLE : View.GONE);
	}

	public void bindText(String text) {
		show(textView);
		textView.setText(text);
	}

	/** A task request of the circle, with its state. */
	public void bindRequest(CircleMessage message, int state) {
		show(textView);
		// State 0 shows the request as pending; any other value shows it as handled.
		textView.setText(context.getString(state == 0 ? R.string.str_task_request : R.string.str_task_request_handled, message.m));
	}

	/** A notice of the circle (someone joined, a red packet was taken, ...). */
	public void bindNotice(boolean left, String text, CircleMessage message, CacheUser user) {
		show(textView);
		textView.setText(text);
	}

	public void bindGif(String gifUrl, String pngUrl, int width, int height) {
		show(imageView);
		// A gif clears pictureFile, so a recycled row does not open the gallery at an earlier
		// row's picture.
		pictureFile = null;
		imageView.load(gifUrl, pngUrl);
	}

	public void bindPicture(SyncFile file, String previewUrl, boolean bubble, int width, int height) {
		show(imageView);
		pictureFile = file;
		imageView.load(previewUrl);
	}

	public void bindVoice(String src, String duration) {
		show(mediaView);
		// A new SyncFile is built on every bind, from src alone. Both uri and local_uri hold src.
		mediaFile = new SyncFile();
		mediaFile.uri = src;
		mediaFile.local_uri = src;
		mediaFile.type = String.valueOf(6);
		// An empty duration is shown as "0".
		mediaView.setText(context.getString(R.string.str_voice_duration, TextUtils.isEmpty(duration) ? "0" : duration));
	}

	public void bindAudio(String name, String duration, MusicService.State state, MusicService.Locale locale, CacheFile playingFile, SyncFile file) {
		show(mediaView);
		mediaFile = file;
		// An attachment shows as playing only when its file_id matches the playing file and the
		// state is PLAY. A paused match shows the plain name. file must be non-null whenever a
		// file with a syncFile is playing.
		boolean playing = playingFile != null && playingFile.syncFile != null && TextUtils.equals(playingFile.syncFile.file_id, file.file_id)
				&& state == MusicService.State.PLAY;
		mediaView.setText(context.getString(playing ? R.string.str_music_playing : R.string.str_music_name, name));
	}

	@Override
	public void onClick(View v) {
		// Only a bound picture opens the gallery. A tap on the media view does nothing while
		// MusicService has no instance.
		if (v == imageView && pictureFile != null && listener != null) {
			listener.openGallery(pictureFile, imageView);
		} else if (v == mediaView && mediaFile != null && MusicService.getInstance() != null) {
			// A tap on the playing attachment stops it; any other starts it.
			if (MusicService.getInstance().isCurrentFile(mediaFile)) {
				MusicService.getInstance().stop();
			} else {
				MusicService.getInstance().playFile(mediaFile, false);
			}
		}
	}
}
