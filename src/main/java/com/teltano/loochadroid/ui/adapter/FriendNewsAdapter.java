/*
 * Turns the cached space messages behind a cursor into list rows of three kinds: an avatar-change
 * row, a group create-or-join row, and a general friend-news row. getItemViewType reads the raw
 * "_space_type" and "_message_type" columns to pick the kind, and newView and bindView switch on
 * that same value, so the holder cast at bind time matches the layout inflated at creation. Each
 * row keeps its holder as the plain view tag, while clickable views carry keyed tags (type,
 * positions, cached message or group) that onClick reads to decide which screen to open. Messages
 * are fetched by cursor position through getCacheElement and built by createElement from the
 * current cursor row.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CachePublisher;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSignature;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSignatureDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceChallenge;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceDouble;
import com.teltano.loochadroid.campuscloud.appui.ActCampusWebSpaceDetail;
import com.teltano.loochadroid.campuscloud.appui.ActPhotoGalleryForSpaceMessage;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.ui.view.MessageContentView;
import com.teltano.loochadroid.holder.BeanList;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.model.server.AvatarPicture;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 好友动态列表适配器，包括头像变化与群组动态
 * 
 */
public class FriendNewsAdapter extends CacheElementCursorAdapter implements View.OnClickListener {

	/**
	 * Parent presenter; each new friend-news row registers its content view's presenter here as a
	 * sub-presenter.
	 */
	private IPresenter presenter;
	/**
	 * Views of the general friend-news row, looked up once when the row is created and reused on
	 * every bind.
	 */
	static class FriendNewsViewHolder {
		public UserAvatarView avatarView;
		public VerifyNameTextView nameText;
		public ImageView nameIcon;
		public TextView descText;
		public TextView timeText;
		public MessageContentView contentView;
		public TextView likeCountText;
		public TextView commentCountText;
		public TextView forwardCountText;
	}

	/**
	 * Header views shared by the avatar and group layouts; bindViews must run on a freshly
	 * inflated row before any field is used, since both layouts use the same ids.
	 */
	static class BaseViewHolder {
		public View groupView;
		public UserAvatarView avatarView;
		public TextView nameText;
		public TextView timeText;
		public TextView descText;

		public void bindViews(View view){
			groupView = view.findViewById(R.id.id_space_message_item_group);
			avatarView = (UserAvatarView) view.findViewById(R.id.id_space_message_item_avatar);
			nameText = (TextView) view.findViewById(R.id.id_space_message_item_name);
			timeText = (TextView) view.findViewById(R.id.id_space_message_item_time);
			descText = (TextView) view.findViewById(R.id.id_space_message_item_desc);
		}
	}

	/**
	 * Adds the block that shows the newly set avatar picture.
	 */
	static class AvatarViewHolder extends BaseViewHolder {
		public View messageHolder ;
		public LoadableImageView avatarImage;
	}

	/**
	 * Adds the group card views: cover, logo and group name.
	 */
	static class GroupViewHolder extends BaseViewHolder {
		public View messageHolder ;
		public LoadableImageView coverImage;
		public LoadableImageView logoImage;
		public TextView groupNameText;
	}

	public FriendNewsAdapter(Context context, int layout, Cursor c,IPresenter presenter) {
		super(context, layout, c);
		this.presenter = presenter;
	}

	/**
	 * Fills avatar, name, time and verify mark from the message publisher. It returns early when
	 * the message or publisher is missing, leaving those views as they were. A time that fails to
	 * format shows as an empty string.
	 */
	private void bindPublisherInfo(BaseViewHolder viewHolder,Context context, Cursor cursor){
		final CacheSpaceMessage message = (CacheSpaceMessage) getCacheElement(cursor.getPosition());
		if(message == null){
			return ;
		}

		String time = "" ;
		try {
			time = TimeUtil.formatTime(mContext, message.getCreate_time());
		} catch (Exception e) {
			
		}
		final CachePublisher cachePublisher = message.getPublisher();
		if(cachePublisher == null){
			return ;
		}
		CacheUser cacheUser = cachePublisher.getCacheUser();
		// Only the avatar view is null-checked; the name and time views are used directly.
		if (viewHolder.avatarView != null) {
			viewHolder.avatarView.setCacheUser(cacheUser);
		}
		viewHolder.nameText.setText(cacheUser.getDisplayName());
		viewHolder.timeText.setText(time);
		CampusHelper.setVerifyName(viewHolder.nameText , cachePublisher.publisher_id);
	}


	/**
	 * setViewResource has to run before super.newView so the inflation uses the avatar layout. The
	 * id_type tag 1 on groupView sends its clicks to case 1 of onClick, which does nothing.
	 */
	private View newAvatarView(Context context, Cursor cursor, ViewGroup parent){
		setViewResource(R.layout.layout_space_message_item_friends_news_avatar);
		View convertView = super.newView(context, cursor, parent);
		AvatarViewHolder avatarViewHolder = new AvatarViewHolder();
		avatarViewHolder.bindViews(convertView);
		avatarViewHolder.groupView.setOnClickListener(this);
		avatarViewHolder.groupView.setTag(com.teltano.loochadroid.R.id.id_type, 1);

		avatarViewHolder.messageHolder = convertView.findViewById(R.id.id_layout_message_holder);
		avatarViewHolder.avatarImage = (LoadableImageView) convertView.findViewById(R.id.id_message_item_avatar);
		// The avatar image has no id_type tag, so onClick returns at once for it.
		avatarViewHolder.avatarImage.setOnClickListener(this);


		convertView.setTag(avatarViewHolder);
		return convertView ;
	}

	/**
	 * Position tags are rewritten on every bind because a row view can be reused for another
	 * position. The change-avatar text is set before the content checks, so it shows even when no
	 * picture follows.
	 */
	private void bindAvatarView(View view, Context context, Cursor cursor){
		final  CacheSpaceMessage message = (CacheSpaceMessage) getCacheElement(cursor.getPosition());
		if(message == null){
			return ;
		}
		AvatarViewHolder avatarViewHolder = (AvatarViewHolder) view.getTag();
		int position = cursor.getPosition() ;
		avatarViewHolder.groupView.setTag(com.teltano.loochadroid.R.id.indexPosition, position);
		avatarViewHolder.groupView.setTag(com.teltano.loochadroid.R.id.position, position);
		avatarViewHolder.avatarImage.setTag(com.teltano.loochadroid.R.id.indexPosition, position);
		bindPublisherInfo(avatarViewHolder, context, cursor);

		avatarViewHolder.descText.setText(R.string.news_change_avatar);
		SpaceContent spaceContent = message.getMessage_content();
		CachePublisher cachePublisher  = message.getPublisher();
		if(spaceContent == null || cachePublisher == null){
			return ;
		}
		// Content of type 22 holds the avatar picture; without it the picture block is hidden.
		MContent mGroupContent = spaceContent.getMContentByType(22);
		if(mGroupContent == null){
			avatarViewHolder.messageHolder.setVisibility(View.GONE);
			return ;
		}
		SyncFile syncFile = null ;
		try{
			AvatarPicture avatar = (AvatarPicture) mGroupContent.getBase();
			if(avatar == null){
				return ;
			}
			// The picture is wrapped in a SyncFile of type "3" with its uri, sub uri and user id,
			// and kept on the image under R.id.object.
			syncFile = new SyncFile() ;
			syncFile.type = String.valueOf(3) ;
			syncFile.sub_uri = avatar.sub_uri ;
			syncFile.uri = avatar.uri ;
			syncFile.user_id = avatar.user_id ;
			if(syncFile == null){
				return ;
			}
			avatarViewHolder.messageHolder.setVisibility(View.VISIBLE);
			avatarViewHolder.avatarImage.setTag(R.id.object,syncFile);
			avatarViewHolder.avatarImage.load(syncFile.uri);
		}catch (Exception e){
			// Any failure here, such as a base object that is not an AvatarPicture, hides only the
			// image and leaves the holder block's visibility unchanged.
			avatarViewHolder.avatarImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as newAvatarView with the group layout; id_type tag 2 sends clicks on groupView
	 * to the group branch of onClick.
	 */
	private View  newGroupView(Context context, Cursor cursor, ViewGroup parent){
		setViewResource(R.layout.layout_space_message_item_friends_news_group);

		View convertView = super.newView(context, cursor, parent);

		GroupViewHolder groupViewHolde = new GroupViewHolder();
		groupViewHolde.bindViews(convertView);
		groupViewHolde.groupView.setOnClickListener(this);
		groupViewHolde.groupView.setTag(com.teltano.loochadroid.R.id.id_type, 2);

		groupViewHolde.messageHolder = convertView.findViewById(R.id.id_layout_message_holder);

		groupViewHolde.coverImage = (LoadableImageView) convertView.findViewById(R.id.id_loocha_group_cover);
		groupViewHolde.logoImage = (LoadableImageView) convertView.findViewById(R.id.id_loocha_groups_item_logo);
		groupViewHolde.groupNameText = (TextView) convertView.findViewById(R.id.id_loocha_groups_item_name);

		convertView.setTag(groupViewHolde);

		return convertView ;
	}

	/**
	 * Content of type 13 holds the Group, which is wrapped in a CacheGroup and stored on groupView
	 * for onClick. The description defaults to the create-group text and is replaced as shown
	 * below.
	 */
	private void bindGroupView(View view, Context context, Cursor cursor){
		final  CacheSpaceMessage message = (CacheSpaceMessage) getCacheElement(cursor.getPosition());
		if(message == null){
			return ;
		}

		GroupViewHolder groupViewHolder = (GroupViewHolder) view.getTag();
		int position = cursor.getPosition() ;
		groupViewHolder.groupView.setTag(com.teltano.loochadroid.R.id.indexPosition, position);
		groupViewHolder.groupView.setTag(com.teltano.loochadroid.R.id.position, position);
		bindPublisherInfo(groupViewHolder, context, cursor);

		groupViewHolder.descText.setText(R.string.news_create_group);
		SpaceContent spaceContent = message.getMessage_content();
		CachePublisher cachePublisher = message.getPublisher();
		if(spaceContent == null || cachePublisher == null){
			return ;
		}
		MContent mGroupContent = spaceContent.getMContentByType(13);
		if(mGroupContent == null){
			groupViewHolder.messageHolder.setVisibility(View.GONE);
			return ;
		}

		CacheGroup cacheGroup = null ;
		cacheGroup = new CacheGroup((Group) mGroupContent.getBase());

		if(cacheGroup == null){
			return ;
		}

		groupViewHolder.groupView.setTag(R.id.object, cacheGroup);

		//发布者不是群主时显示为加入群
		if(cacheGroup.managerId != null && !cacheGroup.managerId.equals(cachePublisher.publisher_id)){
			groupViewHolder.descText.setText(R.string.news_join_group);
		}

		groupViewHolder.messageHolder.setVisibility(View.VISIBLE);

		groupViewHolder.coverImage.load(cacheGroup.cover);
		groupViewHolder.logoImage.load(cacheGroup.logo);
		groupViewHolder.groupNameText.setText(cacheGroup.name);
	}

	/**
	 * Fields are looked up and listeners attached only when the inflated view has no holder tag
	 * yet. Keyed tag id_type 0 sends clicks to onClick's default branch, and it does not replace
	 * the plain holder tag.
	 */
	public View newFriendNewsView(Context context, Cursor cursor, ViewGroup parent) {
		setViewResource(R.layout.layout_friend_news_item);

		View convertView = super.newView(context, cursor, parent);
		FriendNewsViewHolder holder = (FriendNewsViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new FriendNewsViewHolder();
			convertView.setTag(holder);
			convertView.setTag(com.teltano.loochadroid.R.id.id_type, 0);

			holder.avatarView = (UserAvatarView) convertView.findViewById(R.id.id_space_message_item_avatar);
			holder.nameText = (VerifyNameTextView) convertView.findViewById(R.id.id_space_message_item_name);
			holder.nameIcon = (ImageView) convertView.findViewById(R.id.id_space_message_item_name_drawable);
			holder.descText = (TextView) convertView.findViewById(R.id.id_space_message_item_desc);
			holder.timeText = (TextView) convertView.findViewById(R.id.id_space_message_item_time);

			holder.contentView = (MessageContentView) convertView.findViewById(com.teltano.loochadroid.circle.R.id.id_message_content);
			holder.likeCountText = (TextView) convertView.findViewById(R.id.id_like_count);
			holder.commentCountText = (TextView) convertView.findViewById(R.id.id_comment_count);
			holder.forwardCountText = (TextView) convertView.findViewById(R.id.id_forward_count);

			// Each newly created row adds its content view's presenter, so the parent presenter
			// manages one sub-presenter per created row.
			presenter.addSubPresenter(holder.contentView.getPresenter());
			convertView.setOnClickListener(this);
		}

		return convertView;
	}

	/**
	 * Returns a new message on every call, filled from the row the cursor currently points at.
	 */
	public CacheSpaceMessage getMessageFromCursor(Cursor cursor) {
		CacheSpaceMessage message = new CacheSpaceMessage();
		message.fromCursor(cursor);
		return message;
	}

	/**
	 * Both types are turned into strings with String.valueOf before comparing, so the checks work
	 * whether the getters return numbers or strings. Share messages come first. Otherwise space 0
	 * splits by message type, and space 4 maps 0 to the campus hall text and 1603 to the photo
	 * text. Any other combination, and a challenge with no pkInfo, returns "". Example: space 0,
	 * message 17, not a web message, gives the post-note text.
	 */
	public String getMessageTypeLabel(CacheSpaceMessage message) {

		String stringSpaceType = String.valueOf(message.getSpace_type());
		String stringMessageType = String.valueOf(message.getMessage_type());

		String result = "";

		if (message.isShareMessage()) {
			result = mContext.getString(R.string.news_share);
		} else if (String.valueOf(0).equals(stringSpaceType)) {
			if (String.valueOf(4000).equals(stringMessageType)) {
				CacheSpaceMessage.PkInfo pkInfo = message.pkInfo;
				if (pkInfo != null) {
					// The challenge label shows the total score, or "0" when the score is empty.
					return mContext.getString(R.string.set_challenge_desc,StringUtil.isEmpty(pkInfo.totalScore) ? "0" : pkInfo.totalScore);
				}
			} else if (String.valueOf(1000).equals(stringMessageType)) {
				result = mContext.getString(R.string.news_change_signature);
			} else if(String.valueOf(14).equals(stringMessageType)){
				return mContext.getString(R.string.news_post_pair_ball);
			} else if(String.valueOf(13).equals(stringMessageType)){
				return mContext.getString(R.string.news_post_pair_double);
			} else if (String.valueOf(0).equals(stringMessageType)
					|| TextUtils.equals(String.valueOf(17), stringMessageType)
					|| TextUtils.equals(String.valueOf(18), stringMessageType)
					|| TextUtils.equals(String.valueOf(15), stringMessageType)) {
				if(message.isWebMessage()){
					result = mContext.getString(R.string.share_message_desc);
				} else {
					result = mContext.getString(R.string.news_post_note);
				}
			}
		} else if (String.valueOf(4).equals(stringSpaceType)) {
			if (String.valueOf(0).equals(stringMessageType)) {
				result = mContext.getString(R.string.news_campus_hall);
			} else if(String.valueOf(1603).equals(stringMessageType)){
				result =  mContext.getString(R.string.news_post_photo);
			}
		}
		return result;
	}

	/**
	 * Binds content, publisher header, counts and type label for a general row. The message text
	 * is normalized in place on the cached message before the content view binds it.
	 */
	public void bindFriendNewsView(View view, Context context, Cursor cursor) {
		FriendNewsViewHolder holder = (FriendNewsViewHolder) view.getTag();
		CacheSpaceMessage message = (CacheSpaceMessage) getCacheElement(cursor.getPosition());
		if (message == null) {
			return;
		}
		SpaceContent spaceMessageContent = message.getMessage_content();
		if (spaceMessageContent != null) {
			spaceMessageContent.text_message = StringUtil.normalizeText(spaceMessageContent.text_message);
		}
		holder.contentView.bindMessage(message);

		CachePublisher cachePublisher = message.getPublisher();
		if (cachePublisher != null) {
			CacheUser cacheUser = cachePublisher.getCacheUser();
			holder.avatarView.setCacheUser(cacheUser);
			holder.nameText.setText(cacheUser.getDisplayName());
			CampusHelper.setVerifyName(holder.nameText, cachePublisher.publisher_id);
			String time = "";
			try {
				time = TimeUtil.formatTime(mContext, message.getCreate_time());
			} catch (Exception ex) {

			}
			holder.timeText.setText(time);
		}

		// Like, comment and share counts are written only when realtime info exists.
		CacheRealtimeInfo info = message.getRealtime_info();
		if (info != null) {
			holder.likeCountText.setText(String.valueOf(info.getCommended_count()));
			holder.commentCountText.setText(String.valueOf(info.getComment_count()));
			holder.forwardCountText.setText(String.valueOf(info.getShare_count()));
		}

		holder.descText.setText(getMessageTypeLabel(message));
		if (String.valueOf(0).equals(message.getSpace_type()) && String.valueOf(4000).equals(message.getMessage_type())) {
			holder.nameIcon.setVisibility(View.VISIBLE);
		} else {
			holder.nameIcon.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds the element for the row the cursor points at by delegating to getMessageFromCursor.
	 */
	@Override
	public CacheElement createElement(Cursor cursor) {
		return getMessageFromCursor(cursor);
	}

	/**
	 * Dispatches on the same view type newView used, so each bind method gets the holder type it
	 * casts to. After that the row root is tagged with the message, which onClick's default branch
	 * reads.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		switch (getItemViewType(cursor.getPosition())){
			case 1:
				bindAvatarView(view,context,cursor);
				break;
			case 2:
				bindGroupView(view,context,cursor);
				break;
			default:
				bindFriendNewsView(view,context,cursor);
		}
		CacheSpaceMessage message = (CacheSpaceMessage) getCacheElement(cursor.getPosition());
		if(message != null){
			view.setTag(R.id.id_cache_space_message,message);
		}
	}

	/**
	 * Moves the adapter's cursor to position and reads the two type columns. Example: space 6 with
	 * message 512 gives 1 (avatar), 513 gives 2 (group), any other message gives 0. A null cursor
	 * or a failed move also gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		Cursor cursor = getCursor() ;
		if(cursor != null && cursor.moveToPosition(position)){
			int cspaceType = cursor.getInt(cursor.getColumnIndex("_space_type")) ;
			int cmessageType = cursor.getInt(cursor.getColumnIndex("_message_type")) ;
			if(6 == cspaceType){
				if(512 == cmessageType){
					return 1 ;
				}else if(513 == cmessageType){
					return 2 ;
				}
			}

		}
		return 0;
	}

	/**
	 * Three kinds, matching the values 0, 1 and 2 returned by getItemViewType.
	 */
	@Override
	public int getViewTypeCount() {
		return 3 ;
	}

	/**
	 * Chooses the layout and holder from the row's view type; each branch sets its own layout
	 * resource before inflating.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		switch (getItemViewType(cursor.getPosition())){
			case 1:
				return newAvatarView(context,cursor,parent);
			case 2:
				return newGroupView(context,cursor,parent);
			default:
				return newFriendNewsView(context,cursor,parent);
		}
	}

	/**
	 * Views without an id_type tag are ignored. Type 0 reads the message tag, logs a statistics
	 * event and opens the first matching screen in the order checked. Type 1 does nothing. Type 2
	 * opens a group.
	 */
	@Override
	public void onClick(View v) {
		if (v == null || v.getTag(com.teltano.loochadroid.R.id.id_type) == null) {
			return;
		}
		switch ((Integer) v.getTag(com.teltano.loochadroid.R.id.id_type)) {
			default:
				CacheSpaceMessage message = (CacheSpaceMessage) v.getTag(R.id.id_cache_space_message);
				if (message == null) {
					return;
				}
				StatisticsAgentUtil.onEvent(mContext,"E_17_1_4");
				// Challenge, double and web messages pass the whole message as "cache_element".
				if (message.isPkMessage()) {
					Intent intent = new Intent(mContext, ActCampusSpaceChallenge.class);
					intent.putExtra("cache_element", message);
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else if(message.isDoubleMessage()){
					Intent intent = new Intent(mContext, ActCampusSpaceDouble.class);
					intent.putExtra("cache_element", message);
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else if(message.isWebMessage()){
					Intent intent = new Intent(mContext, ActCampusWebSpaceDetail.class);
					intent.putExtra("cache_element", message);
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else if(CacheSignature.isCommonType(message.getSpace_type(),message.getMessage_type())){
					Intent intent = new Intent(mContext, ActCampusSignatureDetail.class);
					intent.putExtra("message_id", message.getMessage_id());
					intent.putExtra("owner_id", message.getOwner_id());
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else if(CachePhoto.isCommonType(message.getSpace_type(),message.getMessage_type())){
					// A photo message is copied into a one-item CachePhoto list. The clicked
					// view's screen position and measured size go along as the start point of the
					// gallery's scale animation.
					List<CachePhoto> list = new ArrayList<CachePhoto>() ;
					CachePhoto photo = new CachePhoto() ;
					photo.setMessage_id(message.getMessage_id());
					photo.setOwner_id(message.getOwner_id());
					photo.getMessage_content().copy(message.getMessage_content());
					list.add(photo) ;
					BeanList<CachePhoto> beanList = new BeanList<>() ;
					beanList.setItems(list);

					Intent intent = new Intent(mContext, ActPhotoGalleryForSpaceMessage.class);
					intent.putExtra("cache_space_message", beanList);
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					intent.putExtra("scaleStartX", location[0]);
					intent.putExtra("scaleStartY", location[1]);
					intent.putExtra("scaleStartViewWidth", v.getMeasuredWidth());
					intent.putExtra("scaleStartViewHeight", v.getMeasuredHeight());
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else if(message.isTucaoMessage()) {
					Intent intent = new Intent(mContext, ActTuCaoDetail.class);
					intent.putExtra("message_id", message.getMessage_id());
					intent.putExtra("_from",7);
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else if(message.isTopicMessage()){
					Intent intent = new Intent(mContext, ActTopicDetail.class);
					intent.putExtra("message_id", message.getMessage_id());
					intent.putExtra("_from",7);
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else if(message.isLiveMessage()){
					Intent intent = new Intent(mContext, ActCampusLivePre.class);
					// Shared live messages use the live room id; others use the owner id as the
					// room id.
					if (message.isLiveShare()) {
						intent.putExtra("room_id", message.getLiveRoomId());
					} else {
						intent.putExtra("room_id", message.getOwner_id());
					}
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else if (message.isMicroVideo() || message.isPairMessage()) {
					Intent intent = new Intent(mContext, ActCampusSpaceDetail.class);
					intent.putExtra("cache_element", message);
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				}else {
					Intent intent = new Intent(mContext, ActCampusSpaceBrowseDetail.class);
					intent.putExtra("cache_element", message);
					intent.putExtra("space_type", String.valueOf(message.getSpace_type()));
					intent.putExtra("message_type", String.valueOf(message.getMessage_type()));
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				}
				break ;
			//头像变化
			case 1:
				break ;
			//创建群，加入群，
			case 2:
				CacheGroup cacheGroup = (CacheGroup) v.getTag(R.id.object);
				if (cacheGroup == null) {
					return;
				}
				Intent intent = new Intent() ;
				// Groups whose verify value equals LEAGUE_VERIFY_GROUP open through
				// GroupCardHelper; others start the intent that carries the group under
				// "cache_group".
				if (!TextUtils.equals(cacheGroup.getVerify() , String.valueOf(Group.LEAGUE_VERIFY_GROUP))){
					intent.putExtra("cache_group",cacheGroup);
					CampusActivityManager.startActivityWithCheck(mContext, intent);
				} else {
					GroupCardHelper.openGroupCard(mContext,cacheGroup);
				}
				break ;
		}
	}

}
