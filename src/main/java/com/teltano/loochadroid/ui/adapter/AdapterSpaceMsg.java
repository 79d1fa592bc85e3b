/*
 * ArrayAdapter that ranks space messages. Each row shows an avatar, name, school, a music entry, a
 * click count and a rank badge, with distinct colors for the first three rows. findMusicSyncFile
 * takes the music file out of a message's content, getView tags the music area with it, and
 * onClick passes it to toggleMusic. toggleMusic pauses or plays the file through MusicService and
 * may start a play-count task. As a MusicService listener, onStateChanged records playingId and
 * redraws the list, so the row icons follow the service state.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ConvertUtil;

public class AdapterSpaceMsg extends ArrayAdapter<SpaceMessage> implements
		OnClickListener, MusicService.MusicStateChangeListener {

	/**
	 * Used only for the play-count task. When it is empty, toggleMusic plays the file without
	 * counting.
	 */
	private String spaceId;
	/**
	 * When true, the original flag drawable is never shown.
	 */
	private boolean hideOriginal;
	/**
	 * Id of the file in PREPARE or PLAY state, or empty after PAUSE or STOP. getView and
	 * toggleMusic compare against it.
	 */
	String playingId;

	public AdapterSpaceMsg(Context context) {
		super(context, R.layout.layout_most_original_item, R.id.id_rank_number);
	}

	/**
	 * Returns the first content item of type 7 whose base SyncFile has type 4. A null message,
	 * null content or no match returns null. When content is non-null, its content list must be
	 * non-null too.
	 */
	public SyncFile findMusicSyncFile(SpaceMessage message){
		if(message != null){
			Content content = message.content;
			if(content != null){
				for(MContent co : content.content){
					if(co != null && String.valueOf(7).equals(co.getType())){
						SyncFile syncFile = (SyncFile)co.getBase();
						if(syncFile != null && String.valueOf(4).equals(syncFile.type)){
							return syncFile;
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * 切换音乐，暂停或播放
	 * @param musicFile
	 */
	public void toggleMusic(SyncFile musicFile) {
		// A file without an id is ignored. Tapping the file that is preparing or playing pauses
		// it, and any other tap plays it. The count task runs only when messageId, spaceId and
		// user_id are all non-empty.
		if (!TextUtils.isEmpty(musicFile.getId())) {
			if (musicFile.getId().equals(playingId) &&
					(MusicService.getInstance().getState() == MusicService.State.PLAY ||
							MusicService.getInstance().getState() == MusicService.State.PREPARE)) {
				MusicService.getInstance().pause();
			} else {
				MusicService.getInstance().playFile(musicFile, true);
				if (!TextUtils.isEmpty(musicFile.messageId) && !TextUtils.isEmpty(spaceId) && !TextUtils.isEmpty(musicFile.user_id)) {
					new com.teltano.loochadroid.ui.controls.task.PlayCountTask(musicFile.messageId, spaceId).execute(2);
				}
			}
		}
	}


	@Override
	public void onStateChanged(MusicService.State state, MusicService.Locale locale,
							   CacheFile cacheFile) {
		// Any other state falls through without changing anything.
		switch (state) {
			case PREPARE:
			case PLAY:
				// cacheFile is dereferenced only for PREPARE and PLAY.
				playingId = cacheFile.syncFile.getId();
				notifyDataSetChanged();
				break;
			case PAUSE:
			case STOP:
				playingId = "";
				notifyDataSetChanged();
				break;
		}
	}
	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	public void setHideOriginal(boolean hideOriginal) {
		this.hideOriginal = hideOriginal;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpaceMsgHolder viewHolder = null;
		// Views are inflated and looked up only for new rows. Recycled rows reuse the holder
		// stored in the tag.
		if (null == convertView) {
			viewHolder = new SpaceMsgHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_most_original_item, null);
			viewHolder.areaView = convertView
					.findViewById(com.teltano.loochadroid.circle.R.id.id_area);
			viewHolder.avatarView = (LoadableImageView) convertView
					.findViewById(com.teltano.loochadroid.R.id.id_avatar);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.id_original_name);
			viewHolder.signView = (TextView) convertView
					.findViewById(R.id.id_original_sing);
			viewHolder.schoolView = (TextView) convertView
					.findViewById(R.id.id_school);
			viewHolder.musicArea = convertView
					.findViewById(R.id.id_music_area);
			viewHolder.musicIcon = (ImageView) convertView
					.findViewById(com.teltano.loochadroid.circle.R.id.id_music_icon);
			viewHolder.musicInfo = (TextView) convertView
					.findViewById(R.id.id_music_info);
			viewHolder.rankView = (TextView) convertView
					.findViewById(R.id.id_rank_number);
			viewHolder.areaView
					.setOnClickListener(this);
			viewHolder.musicArea.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SpaceMsgHolder) convertView.getTag();
		}

		SpaceMessage bean = getItem(position);
		viewHolder.avatarView.load(bean.content.avatar);
		viewHolder.signView.setText(bean.content.name);
		viewHolder.schoolView.setText(bean.content.schoolName);
		SyncFile musicFile = findMusicSyncFile(bean);
		// The message id is copied onto the file so toggleMusic can pass it to the play-count
		// task.
		if (musicFile != null) {
			musicFile.messageId = bean.getMessageId();
		}
		// The tag is cleared first, so a recycled row whose new message has no music does nothing
		// when tapped.
		viewHolder.musicArea.setTag(com.teltano.loochadroid.circle.R.id.id_key, null);
		if (musicFile != null && String.valueOf(4).equals(musicFile.type)) {
			viewHolder.nameView.setText(musicFile.name);
			viewHolder.musicArea.setTag(com.teltano.loochadroid.circle.R.id.id_key, musicFile);

			// Only the playing row in PLAY state shows ic_original_play. While preparing, and for
			// every other row, ic_original_pause is shown.
			if (!TextUtils.isEmpty(musicFile.getId()) && TextUtils.equals(musicFile.getId(), playingId)) {
				if (MusicService.getInstance().getState() != MusicService.State.PLAY) {
					viewHolder.musicIcon.setImageResource(R.drawable.ic_original_pause);
				} else {
					viewHolder.musicIcon.setImageResource(R.drawable.ic_original_play);
				}
			} else {
				viewHolder.musicIcon.setImageResource(R.drawable.ic_original_pause);
			}
		}

		// An original value of "1" marks an original. The drawable is also cleared in the else
		// branch because rows are recycled.
		if (!hideOriginal && TextUtils.equals(bean.original, String.valueOf(1))) {
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_original_flag, 0);
		} else {
			viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		}

		viewHolder.musicInfo.setText(String.valueOf(ConvertUtil.stringToInt(bean.clickCount)));
		// The badge is blue for position 0, orange for 1, red for 2 and gray for the rest. The
		// shown rank is position+1, so position 0 displays 1.
		if (position == 0) {
			viewHolder.rankView.setBackgroundResource(R.drawable.bg_right_corner_blue);
		} else if (position == 1) {
			viewHolder.rankView.setBackgroundResource(R.drawable.bg_right_corner_orange);
		} else if (position == 2) {
			viewHolder.rankView.setBackgroundResource(R.drawable.bg_right_corner_red);
		} else {
			viewHolder.rankView.setBackgroundResource(R.drawable.bg_right_corner_gray);
		}
		viewHolder.rankView.setText(String.valueOf(position + 1));
		return convertView;
	}

	private class SpaceMsgHolder{
		View areaView;
		LoadableImageView avatarView;
		TextView nameView;
		TextView signView;
		TextView schoolView;
		View musicArea;
		ImageView musicIcon;
		TextView musicInfo;
		TextView rankView;
	}

	@Override
	public void onClick(View v) {
		// Only the music area id is handled. Its tag is null when the row has no music file, so
		// such taps are ignored.
		switch (v.getId()) {
		case R.id.id_music_area:
			SyncFile musicFile = (SyncFile)v.getTag(com.teltano.loochadroid.circle.R.id.id_key);
			if (musicFile != null) {
				toggleMusic(musicFile);
			}
			break;
		}

	}
	
}
