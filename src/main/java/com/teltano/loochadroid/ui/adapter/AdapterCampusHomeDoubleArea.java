/*
 * Binds rows of a cursor-backed list of two-user challenge posts, each row showing a combined
 * image, both users with avatar, name and star sign, the like, comment and share counts, and a
 * post time. Each cursor row becomes a CacheSpaceMessage through createElement, and bindView
 * fetches it by the cursor's position. bindView then fills the holder views that newView looked up
 * once and tagged onto the row. bindView also stores the message on the row's container, and
 * onClick reads it back to open the detail screen, so a container opens whichever message was
 * bound to it last.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDouble;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.model.Constellation;
import com.teltano.loochadroid.ui.controls.download.ChallengeImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;

public class AdapterCampusHomeDoubleArea extends CacheElementCursorAdapter implements OnClickListener{
	/**
	 * Kept from the constructor and used both for the date format string in bindView and for
	 * starting the detail activity in onClick.
	 */
	Context context; 
	public AdapterCampusHomeDoubleArea(Context context) {
		// Hands the row layout and a null cursor to the base adapter, so no cursor is given at
		// construction.
		super(context, R.layout.layout_campus_double_full_item, null);
		this.context = context;
	}
	
	/**
	 * Builds a new message and lets it read its own fields from the cursor's current row, so the
	 * cursor must already sit on the wanted row.
	 */
	public CacheSpaceMessage toSpaceMessage(Cursor paramCursor){
		CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
		cacheSpaceMessage.fromCursor(paramCursor);
		return cacheSpaceMessage;
	}
	@Override
	public CacheElement createElement(Cursor paramCursor) {
		// Each element made here is a CacheSpaceMessage, which is the type the casts in bindView
		// and onClick expect.
		return toSpaceMessage(paramCursor);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The element is looked up by the cursor's current position, and a null element or a row
		// view without a holder is left unbound.
		final CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) getCacheElement(cursor.getPosition());
		if(cacheSpaceMessage!=null){
			DoubleAreaHolder holder = (DoubleAreaHolder)view.getTag();
			if(holder!=null){
				CacheSpaceMessage.PkInfo info = cacheSpaceMessage.pkInfo;
				SpaceContent cacheSpaceContent = cacheSpaceMessage.getMessage_content();
				String headImageUrl = null;
				int height = 0;
				int width = 0;
				String insertImage = null;
				// The main image prefers the photo thumbnail and its size; if that URL is empty,
				// the video thumbnail fields are used even when they are empty too. With no
				// content at all the URL stays null and the size stays 0 by 0.
				if(cacheSpaceContent != null){
					if(!TextUtils.isEmpty(cacheSpaceContent.thumb_1_url)){
						headImageUrl = cacheSpaceContent.thumb_1_url;
						width = cacheSpaceContent.getThumb_1_w();
						height = cacheSpaceContent.getThumb_1_h();
					} else {
						headImageUrl = cacheSpaceContent.video_thumb_1_url;
						width = cacheSpaceContent.getVideo_thumb_1_w();
						height = cacheSpaceContent.getVideo_thumb_1_h();
					}
					SpaceContent.PkContent  pkContent = cacheSpaceContent.pkContent;
					// The inserted second image follows the same rule on the challenge content:
					// the photo thumbnail if present, otherwise the video thumbnail.
					if(pkContent!=null){
						if(!TextUtils.isEmpty(pkContent.thumb_1_url)){
							insertImage = pkContent.thumb_1_url;
						} else {
							insertImage = pkContent.video_thumb_1_url;
						}
					}
				}
				// The size always comes from the same branch as headImageUrl, so a video thumbnail
				// URL is paired with the video dimensions.
				holder.headImage.setChildSize(width, height);
				holder.headImage.loadImages(headImageUrl,insertImage);

				//左侧挑战用户
				CacheUser cacheUser = cacheSpaceMessage.getPublisher().getCacheUser();
				holder.leftAvatar.setCacheUser(cacheUser);
				holder.leftName.setText(cacheUser.getDisplayName());
				// A non-empty birthday other than "0" overrides the stored sign index; for example
				// constellation "3" with birthday "0" keeps Constellation.fromIndex(3), while any
				// other birthday value replaces it with fromBirthday.
				Constellation constellation = null;
				if(!TextUtils.isEmpty(cacheSpaceMessage.extraInfo.constellation)) {
					constellation = Constellation.fromIndex(ConvertUtil.stringToInt(cacheSpaceMessage.extraInfo.constellation));
				}
				if(!TextUtils.isEmpty(cacheSpaceMessage.extraInfo.birthday) && !"0".equals(cacheSpaceMessage.extraInfo.birthday)) {
					constellation = Constellation.fromBirthday(ConvertUtil.stringToLong(cacheSpaceMessage.extraInfo.birthday));
				}
				if(constellation != null) {
					holder.leftConstellation.setText(constellation.getName());
					holder.leftConstellation.setCompoundDrawablesWithIntrinsicBounds(constellation.getIconRes(), 0, 0, 0);
				} else {
					// Text and icon are both cleared when no sign is found, so a reused row does
					// not keep an earlier sign.
					holder.leftConstellation.setText("");
					holder.leftConstellation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				//右侧被挑战用户
				CacheUser cacheUser_other = new CacheUser(info.challengeId, info.challengeName, info.challengeAvatar);
				holder.rightAvatar.setCacheUser(cacheUser_other);
				holder.rightName.setText(cacheUser_other.getDisplayName());
				// Reset before the right-hand lookup so the left user's sign cannot carry over
				// when pkInfo has neither a sign index nor a birthday.
				constellation = null;
				if(!TextUtils.isEmpty(cacheSpaceMessage.pkInfo.constellation)) {
					constellation = Constellation.fromIndex(ConvertUtil.stringToInt(cacheSpaceMessage.pkInfo.constellation));
				}
				if(!TextUtils.isEmpty(cacheSpaceMessage.pkInfo.birthday) && !"0".equals(cacheSpaceMessage.pkInfo.birthday)) {
					constellation = Constellation.fromBirthday(ConvertUtil.stringToLong(cacheSpaceMessage.pkInfo.birthday));
				}
				if(constellation != null) {
					holder.rightConstellation.setText(constellation.getName());
					holder.rightConstellation.setCompoundDrawablesWithIntrinsicBounds(constellation.getIconRes(), 0, 0, 0);
				} else {
					holder.rightConstellation.setText("");
					holder.rightConstellation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}

				//赞、评论、转发数
				CacheRealtimeInfo realTimeInfo = cacheSpaceMessage.getRealtime_info();
				// Counts are shown as plain decimal strings.
				holder.preferCount.setText(String.valueOf(realTimeInfo.getCommended_count()));
				holder.commentCount.setText(String.valueOf(realTimeInfo.getComment_count()));
				holder.forwardCount.setText(String.valueOf(realTimeInfo.getShare_count()));
				// The create time is parsed as a long and formatted with the
				// show_image_date_formate pattern; an empty value clears the text instead.
				if(!TextUtils.isEmpty(info.create)){
					String time_formate = this.context.getString(com.teltano.loochadroid.R.string.show_image_date_formate);
					holder.timeText.setText(TimeUtil.format(Long.parseLong(info.create),time_formate));
				} else {
					holder.timeText.setText("");
				}
				// The message is tagged onto the container on every bind, and onClick reads that
				// tag, so a reused container opens the message it currently shows.
				holder.container.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheSpaceMessage);
			}
 		}
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// A holder is built only when the row view has no tag yet, so the view lookups and the
		// listener setup happen once per view.
		View view = super.newView(context, cursor, viewGroup);
		DoubleAreaHolder holder = (DoubleAreaHolder)view.getTag();
		if(holder==null){
			holder = new DoubleAreaHolder();
			view.setTag(holder);
			holder.headImage = (ChallengeImageView)view.findViewById(R.id.id_challenge_full_item_head);
			holder.leftAvatar = (UserAvatarView)view.findViewById(R.id.id_left_avatar);
			holder.leftName = (TextView)view.findViewById(R.id.id_left_name);
			holder.leftConstellation = (TextView)view.findViewById(R.id.id_left_constellation);
			holder.rightAvatar = (UserAvatarView)view.findViewById(R.id.id_right_avatar);
			holder.rightName = (TextView)view.findViewById(R.id.id_right_name);
			holder.rightConstellation = (TextView)view.findViewById(R.id.id_right_constellation);
			holder.preferCount = (TextView)view.findViewById(R.id.id_space_message_item_prefer);
			holder.commentCount = (TextView)view.findViewById(R.id.id_txt_comment_count);
			holder.forwardCount = (TextView)view.findViewById(R.id.id_space_message_item_forward);
			holder.container = view.findViewById(R.id.id_pk_full_item);
			holder.timeText = (TextView)view.findViewById(R.id.id_space_message_item_time);
			// The adapter itself is the click listener for every row; which message to open comes
			// from the tag set in bindView.
			holder.container.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Reads back the message that bindView stored and passes it as the "cache_element" extra,
		// launching through CampusActivityManager.startActivityWithCheck.
		CacheSpaceMessage message = (CacheSpaceMessage) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		Intent intent = new Intent(context, ActCampusSpaceDouble.class);
		intent.putExtra("cache_element", message);
		CampusActivityManager.startActivityWithCheck(context, intent);
	}

	/**
	 * Caches the row's child views so bindView does not search the layout on every bind.
	 */
	static class DoubleAreaHolder {
		public ChallengeImageView headImage;
		public UserAvatarView leftAvatar;
		public TextView leftName;
		public TextView leftConstellation;
		public UserAvatarView rightAvatar;
		public TextView rightName;
		public TextView rightConstellation;
		public TextView preferCount;
		public TextView commentCount;
		public TextView forwardCount;
		public View container;
		public TextView timeText;
	}
}
