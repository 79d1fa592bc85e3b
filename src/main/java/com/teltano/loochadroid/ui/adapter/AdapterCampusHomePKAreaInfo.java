/*
 * Binds rows of a cursor-backed list of challenges between a publisher and a challenger, showing
 * the combined image, both users with their times, the score, the comment count and the remaining
 * time. Rows become CacheSpaceMessage elements through createElement. bindView reads the element
 * at the cursor position, fills the holder that newView created once per row view, and tags the
 * message onto the container so onClick can open the challenge screen. The remaining time in
 * pkInfo drives three outputs: the status button icon, the right-hand time text and the time
 * label.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceChallenge;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.ui.controls.download.ChallengeImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.TimeUtil;

public class AdapterCampusHomePKAreaInfo extends CacheElementCursorAdapter implements OnClickListener {

	public AdapterCampusHomePKAreaInfo(Context context) {
		// No context field is kept; bindView and onClick use the inherited mContext.
		super(context, R.layout.layout_campus_pk_full_item, null);
	}

	/**
	 * Fills a new message from the cursor's current row.
	 */
	public CacheSpaceMessage toSpaceMessage(Cursor paramCursor){
		CacheSpaceMessage cacheSpaceMessage = new CacheSpaceMessage();
		cacheSpaceMessage.fromCursor(paramCursor);
		return cacheSpaceMessage;
	}
	@Override
	public CacheElement createElement(Cursor paramCursor) {
		return toSpaceMessage(paramCursor);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final CacheSpaceMessage cacheSpaceMessage = (CacheSpaceMessage) getCacheElement(cursor.getPosition());
		if(cacheSpaceMessage!=null){
			PKAreaInfoHolder holder = (PKAreaInfoHolder)view.getTag();
			if(holder!=null){
				CacheSpaceMessage.PkInfo info = cacheSpaceMessage.pkInfo;
				// Parsed once and reused for the status icon, the right-hand text and the time
				// label; for example a remain of "3600" gives 3600, which counts as still running.
				int remainCount = ConvertUtil.stringToInt(info.remain);
				SpaceContent cacheSpaceContent = cacheSpaceMessage.getMessage_content();
				// Hidden first on every bind, so a reused row shows the button only when this post
				// calls for it.
				holder.statusButton.setVisibility(View.GONE);
				String headImageUrl = null;
				int height = 0;
				int width = 0;
				String insertImage = null;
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
					if(pkContent!=null){
						if(!TextUtils.isEmpty(pkContent.thumb_1_url)){
							insertImage = pkContent.thumb_1_url;
						} else {
							insertImage = pkContent.video_thumb_1_url;
						}
							// The button appears only when challenge content exists but has
							// neither a photo nor a video thumbnail. While time remains, the
							// publisher sees the disabled icon and everyone else sees the accept
							// icon; once remain is zero or less, the failed icon is shown.
							if(TextUtils.isEmpty(pkContent.thumb_1_url) && TextUtils.isEmpty(pkContent.video_thumb_1_url)){
							holder.statusButton.setVisibility(View.VISIBLE);
							if(remainCount>0){
								CacheUser cacheUser = cacheSpaceMessage.getPublisher().getCacheUser();
								// Compares the publisher's id with the logged-in user's id from
								// LoochaCookie.
								if(cacheUser.getUserId().equals(LoochaCookie.getLoochaUserId())){
									holder.statusButton.setImageResource(R.drawable.ic_campus_accept_challenge_disable);
								} else {
									holder.statusButton.setImageResource(R.drawable.ic_campus_accept_challenge_default);
								}
							} else {
								holder.statusButton.setImageResource(R.drawable.ic_campus_accept_challenge_failed);
							}
						}
					}
				}
				holder.headImage.setChildSize(width, height);
				holder.headImage.loadImages(headImageUrl, insertImage);
				CacheUser cacheUser = cacheSpaceMessage.getPublisher().getCacheUser();
				holder.leftAvatar.setCacheUser(cacheUser);
				holder.leftName.setText(cacheUser.getDisplayName());
				// The pk_detail_date_formate pattern is shared by the left and right times.
				String time_formate = mContext.getString(R.string.pk_detail_date_formate);
				holder.leftTime.setText(TimeUtil.format(Long.parseLong(info.create),time_formate));
				CacheUser cacheUser_other = new CacheUser(info.challengeId, info.challengeName, info.challengeAvatar);
				holder.rightAvatar.setCacheUser(cacheUser_other);
				holder.rightName.setText(cacheUser_other.getDisplayName());
				// With a challenger id, the right side shows the compete time; without one it
				// shows pk_waiting while time remains and no_challenge after it ends.
				if(!TextUtils.isEmpty(cacheUser_other.getUserId())){
					holder.rightTime.setText(TimeUtil.format(Long.parseLong(info.compete),time_formate));
				} else {
					if(remainCount>0){
						holder.rightTime.setText(mContext.getString(R.string.pk_waiting));
					} else {
						holder.rightTime.setText(mContext.getString(R.string.no_challenge));
					}
				}
				// The total score is shown exactly as the string in pkInfo.
				String str = info.totalScore;
				holder.creditCount.setText(str);
				holder.commentCount.setText(String.valueOf(cacheSpaceMessage.getRealtime_info().getComment_count()));
				// Both branches set the same clock icon, so only the text differs; the remaining
				// count goes through TimeUtil.formatRemainTime into the str_pk_time_remain
				// pattern.
				if(remainCount>0){
					holder.timeLeft.setText(mContext.getString(R.string.str_pk_time_remain, TimeUtil.formatRemainTime(mContext,remainCount)));
					holder.timeLeft.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(com.teltano.loochadroid.R.drawable.ic_little_clock), null, null, null);
				} else {
					holder.timeLeft.setText(mContext.getString(R.string.pk_over));
					holder.timeLeft.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(com.teltano.loochadroid.R.drawable.ic_little_clock), null, null, null);
				}
				// Tagged on every bind so onClick opens the message currently shown in this row.
				holder.container.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheSpaceMessage);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor,ViewGroup viewGroup) {
		// A holder and the click listener are set up only for a view that has no tag yet.
		View view = super.newView(context, cursor, viewGroup);
		PKAreaInfoHolder holder = (PKAreaInfoHolder)view.getTag();
		if(holder == null){
			holder = new PKAreaInfoHolder();
			view.setTag(holder);
			holder.headImage = (ChallengeImageView)view.findViewById(R.id.id_challenge_full_item_head);
			holder.statusButton = (ImageButton)view.findViewById(R.id.id_img_wait_or_over);
			holder.leftAvatar = (UserAvatarView)view.findViewById(R.id.id_left_avatar);
			holder.leftName = (TextView)view.findViewById(R.id.id_left_name);
			holder.leftTime = (TextView)view.findViewById(R.id.id_left_time);
			holder.rightAvatar = (UserAvatarView)view.findViewById(R.id.id_right_avatar);
			holder.rightName = (TextView)view.findViewById(R.id.id_right_name);
			holder.rightTime = (TextView)view.findViewById(R.id.id_right_time);
			holder.creditCount = (TextView)view.findViewById(R.id.id_txt_credit);
			holder.commentCount = (TextView)view.findViewById(R.id.id_txt_comment_count);
			holder.timeLeft = (TextView)view.findViewById(R.id.id_txt_time_left);
			holder.leftConstellation = (TextView)view.findViewById(R.id.id_left_constellation);
			holder.rightConstellation = (TextView)view.findViewById(R.id.id_right_constellation);
			holder.container = view.findViewById(R.id.id_container);
			holder.container.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		CacheSpaceMessage message = (CacheSpaceMessage) view.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
		// Opens the challenge screen with the message bound to the clicked container as the
		// "cache_element" extra.
		Intent  intent = new Intent(mContext,ActCampusSpaceChallenge.class);
		intent.putExtra("cache_element", message);
		CampusActivityManager.startActivityWithCheck(mContext, intent);
	}
	/**
	 * Row child views found once in newView and reused by each bindView on that row.
	 */
	static class PKAreaInfoHolder {
		public  ChallengeImageView headImage;
		public  UserAvatarView leftAvatar;
		public  TextView leftName;
		public  TextView leftTime;
		public  UserAvatarView rightAvatar;
		public  TextView rightName;
		public  TextView rightTime;
		public  TextView creditCount;
		public  TextView commentCount;
		public  TextView timeLeft;
		public  View container;
		public ImageButton statusButton;
		public TextView leftConstellation;
		public TextView rightConstellation;
	}
}
