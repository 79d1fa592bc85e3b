/*
 * Shows a ranked list of posts where each row gives its 1-based rank on a coloured badge and a
 * picture, music or video panel chosen from the post's first matching attached file. getView
 * locates that file with findSyncFile, fills the matching panel and tags it with the file for
 * onClick. onClick then either toggles playback through MusicService or opens ContentPopupHelper's
 * popup. onStateChanged keeps playingFileId in step with the player and calls notifyDataSetChanged
 * so music rows redraw their play, pause or loading state.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.service.MusicService.Locale;
import com.teltano.loochadroid.service.MusicService.MusicStateChangeListener;
import com.teltano.loochadroid.service.MusicService.State;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ContentPopupHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;

public class AdapterTemplateBestWorks extends ArrayAdapter<SpaceMessage> implements OnClickListener, MusicStateChangeListener {

	public AdapterTemplateBestWorks(Context context) {
		// R.id.id_position is the text view ArrayAdapter fills from each item; getView overwrites
		// that text with the rank.
		super(context, R.layout.layout_campus_best_works, R.id.id_position);
	}

	/**
	 * Id of the file last reported as preparing or playing; null before any state change and empty
	 * after a pause or stop.
	 */
	private String playingFileId;

	/**
	 * Scans the post's content entries in order and returns the first SyncFile attached to an
	 * entry of type 7 whose own type is 3, 4 or 5, the three types getView can show; null for a
	 * null post, null content or no match.
	 */
	public SyncFile findSyncFile(SpaceMessage bean) {
		if (bean != null) {
			Content content = bean.content;
			if (content != null) {
				for (MContent mC : content.content) {
					if (mC != null && String.valueOf(7).equals(mC.getType())) {
						SyncFile base = (SyncFile) mC.getBase();
						if (base != null) {
							if (String.valueOf(3).equals(base.type) || String.valueOf(4).equals(base.type) || String.valueOf(5).equals(base.type)) {
								return base;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Files without an id are ignored. Clicking the file that is playing or preparing stops the
	 * player; any other file, or the same file after it stopped, goes to playFile, and the row
	 * icons change once onStateChanged is called.
	 */
	public void toggleMusic(SyncFile file) {
		if (!TextUtils.isEmpty(file.getId())) {
			if (file.getId().equals(playingFileId)
					&& (MusicService.getInstance().getState() == State.PLAY || MusicService.getInstance().getState() == State.PREPARE)) {
				MusicService.getInstance().stop();

			} else {
				MusicService.getInstance().playFile(file, true);
			}
		}
	}

	public void showFileActions(SyncFile file, View v) {
		ArrayList<SyncFile> listSyncFile = new ArrayList<SyncFile>();
		listSyncFile.add(file);
		// Wraps the single file in a list for ContentPopupHelper, anchored to the clicked view.
		ContentPopupHelper.showPopup(listSyncFile, getContext(), 0, v);
	}

	@Override
	public void onStateChanged(State state, Locale locale, CacheFile file) {
		// Only PREPARE, PLAY, PAUSE and STOP are handled; other states leave playingFileId and the
		// rows unchanged.
		switch (state) {
		case PREPARE:
		case PLAY:
			playingFileId = file.syncFile.getId();
			notifyDataSetChanged();
			break;
		case PAUSE:
		case STOP:
			playingFileId = "";
			notifyDataSetChanged();
			break;
		}
	}

	static class ViewHolder {
		TextView positionText;
		View musicView;
		View pictureView;
		View videoView;
		ProgressBar musicProgress;
		ImageView musicIcon;
		TextView musicNameText;
		TextView musicDescText;
		LoadableImageView pictureImage;
		TextView pictureDescText;
		LoadableImageView videoImage;
		TextView videoDescText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		// Built only for a freshly inflated view; a recycled view already carries its holder in
		// the tag.
		if (holder == null) {
			holder = new ViewHolder();
			holder.positionText = (TextView) view.findViewById(R.id.id_position);
			holder.musicView = view.findViewById(R.id.id_music);
			holder.pictureView = view.findViewById(R.id.id_picture);
			holder.videoView = view.findViewById(R.id.id_video);

			holder.musicProgress = (ProgressBar) view.findViewById(R.id.id_music_progress);
			holder.musicIcon = (ImageView) view.findViewById(com.teltano.loochadroid.circle.R.id.id_music_icon);
			holder.musicNameText = (TextView) view.findViewById(R.id.id_music_name);
			holder.musicDescText = (TextView) view.findViewById(R.id.id_music_desc);

			holder.pictureImage = (LoadableImageView) view.findViewById(R.id.id_picture_pic);
			holder.pictureDescText = (TextView) view.findViewById(R.id.id_picture_desc);

			holder.videoImage = (LoadableImageView) view.findViewById(R.id.id_video_pic);
			holder.videoDescText = (TextView) view.findViewById(R.id.id_video_desc);
			view.setTag(holder);
		}

		SpaceMessage spaceMessage = getItem(position);
		SyncFile syncFile = findSyncFile(spaceMessage);

		// A row with no attachment hides all three attachment views and shows only its number.
		// The background colour of its number is set below.
		if (syncFile != null) {
			// Each branch shows one panel and hides the other two, so a recycled row drops the
			// previous row's panel; the file is tagged on the panel so onClick can get it back.
			if (String.valueOf(3).equals(syncFile.type)) {
				holder.pictureView.setVisibility(View.VISIBLE);
				holder.musicView.setVisibility(View.GONE);
				holder.videoView.setVisibility(View.GONE);
				holder.pictureImage.load(syncFile.sub_uri);
				holder.pictureDescText.setText(spaceMessage.content.name);
				holder.pictureView.setTag(com.teltano.loochadroid.circle.R.id.id_key, syncFile);
				holder.pictureView.setOnClickListener(this);

				holder.positionText.setText(String.valueOf(position + 1));
			} else if (String.valueOf(4).equals(syncFile.type)) {
				holder.musicView.setVisibility(View.VISIBLE);
				holder.pictureView.setVisibility(View.GONE);
				holder.videoView.setVisibility(View.GONE);
				holder.musicNameText.setText(syncFile.name);
				holder.musicDescText.setText(spaceMessage.content.name);
				holder.musicView.setTag(com.teltano.loochadroid.circle.R.id.id_key, syncFile);
				holder.musicView.setOnClickListener(this);

				holder.positionText.setText(String.valueOf(position + 1));

				// The default is the play icon. For the playing file the icon becomes pause, and
				// while the player is in any state other than PLAY, such as PREPARE, a progress
				// spinner replaces the icon.
				holder.musicIcon.setVisibility(View.VISIBLE);
				holder.musicProgress.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(syncFile.getId()) && syncFile.getId().equals(playingFileId)) {
					if (MusicService.getInstance().getState() != State.PLAY) {
						holder.musicIcon.setVisibility(View.INVISIBLE);
						holder.musicProgress.setVisibility(View.VISIBLE);
					}
					holder.musicIcon.setImageResource(com.teltano.loochadroid.R.drawable.icon_campus_music_pause);
				} else {
					holder.musicIcon.setImageResource(com.teltano.loochadroid.R.drawable.icon_campus_music_play);
				}
			} else if (String.valueOf(5).equals(syncFile.type)) {
				holder.videoView.setVisibility(View.VISIBLE);
				holder.musicView.setVisibility(View.GONE);
				holder.pictureView.setVisibility(View.GONE);
				holder.videoImage.load(syncFile.sub_uri);
				holder.videoDescText.setText(spaceMessage.content.name);
				holder.videoView.setTag(com.teltano.loochadroid.circle.R.id.id_key, syncFile);
				holder.videoView.setOnClickListener(this);

				holder.positionText.setText(String.valueOf(position + 1));
			}
		} else {
			holder.pictureView.setVisibility(View.GONE);
			holder.musicView.setVisibility(View.GONE);
			holder.videoView.setVisibility(View.GONE);
			holder.positionText.setText(String.valueOf(position + 1));
		}

		// The first three ranks each get their own badge colour, and all later rows share a
		// fourth.
		if (position == 0)
			holder.positionText.setBackgroundColor(0xFF32A4C9);
		else if (position == 1)
			holder.positionText.setBackgroundColor(0xFFF9B552);
		else if (position == 2)
			holder.positionText.setBackgroundColor(0xFFF28281);
		else
			holder.positionText.setBackgroundColor(0xFFDCDCDC);

		return view;
	}

	@Override
	public void onClick(View v) {
		// The statistics event is recorded for every click before dispatching on the clicked
		// panel's id.
		StatisticsAgentUtil.onEvent(getContext(), "E_22_14_1");
		switch (v.getId()) {
		case R.id.id_music:
			toggleMusic((SyncFile) v.getTag(com.teltano.loochadroid.circle.R.id.id_key));
			break;
		case R.id.id_picture:
			showFileActions((SyncFile) v.getTag(com.teltano.loochadroid.circle.R.id.id_key), v);
			break;
		case R.id.id_video:
			showFileActions((SyncFile) v.getTag(com.teltano.loochadroid.circle.R.id.id_key), v);
			break;
		}
	}

}
