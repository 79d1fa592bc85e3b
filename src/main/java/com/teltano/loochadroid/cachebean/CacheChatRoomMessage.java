/*
 * Holds one chat room message for storage and for status-bar notifications. parserElement maps a
 * server ChatRoomMessage into the fields plus a nested PMContent and CachePublisher.
 * fillContentValues and fromCursor write and read one row, passing the content and publisher
 * columns to those nested objects. The INotification methods build the title, text and tap intent
 * from the same fields and use the owner id as the room identity for the no-disturb setting.
 * fromOldCursor reads rows stored in an older layout.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessage;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.service.NotifyManager.INotification;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class CacheChatRoomMessage implements CacheElement<ChatRoomMessage>,INotification{

	private static final long serialVersionUID = 7246153654087676176L;

	public static final int EXTRA_TYPE_MEMBER = -10;

	/**
	 * Values stored in the unread column.
	 */
	public static final int READED = 0;
	public static final int UNREAD = 1;

	/**
	 * Values stored in the status column; sending and failed apply to outgoing messages.
	 */
	public static final int STATUS_COMPLETE = 0;
	/** 正在发送 */
	public static final int STATUS_SENDING = 1;
	/** 发送失败 */
	public static final int STATUS_FAILED = -1;

	public String id;
	private Long ownerId;
	public Long time;
	public CachePublisher publisher = new CachePublisher();
	@Deprecated
	public String groupName;

	public String nickName;

	public int unread;
	public int status;

	/**
	 * Created in the constructor so parserElement and fromCursor can fill it without null checks.
	 */
	public PMContent message_content;

	public CacheChatRoomMessage(){
		message_content = new PMContent();
	}

	@Override
	public ContentValues fillContentValues(ContentValues _out_contentValues, ChatRoomMessage md) {
		if(null == _out_contentValues){
			_out_contentValues = new ContentValues();
		}
		// Parses md into the fields before any column is written; with a null md the current
		// fields are written unchanged.
		parserElement(md);
		MessageContent.putContentValuesNotNull(_out_contentValues, "_id",id);
		MessageContent.putContentValuesNotNull(_out_contentValues, "_owner_id",ownerId);
		MessageContent.putContentValuesNotNull(_out_contentValues, "_time",time);
		MessageContent.putContentValuesNotNull(_out_contentValues, "_nick_name", nickName);
		MessageContent.putContentValuesNotNull(_out_contentValues, "_status",status);
		// Content and publisher add their own columns into the same ContentValues, so one row
		// carries all three objects.
		message_content.fillContentValues(_out_contentValues, null);
		publisher.fillContentValues(_out_contentValues, null);
		return _out_contentValues;
	}

	@Override
	public void fromCursor(Cursor _out_cursor) {
		if(null != _out_cursor){

			int _columnIndex = -1;

			_columnIndex = _out_cursor.getColumnIndex("_id");
			if(-1 != _columnIndex){
				id = _out_cursor.getString(_columnIndex);
			}

			_columnIndex = _out_cursor.getColumnIndex("_owner_id");
			if(-1 != _columnIndex){
				setOwnerId(_out_cursor.getLong(_columnIndex));
			}

			_columnIndex = _out_cursor.getColumnIndex("_nick_name");
			if(-1 != _columnIndex){
				nickName = _out_cursor.getString(_columnIndex);
			}

			_columnIndex = _out_cursor.getColumnIndex("_time");
			if(-1 != _columnIndex){
				this.time = _out_cursor.getLong(_columnIndex);
			}

			_columnIndex = _out_cursor.getColumnIndex("_unread");
			if(-1 != _columnIndex){
				this.unread = _out_cursor.getInt(_columnIndex);
			}

			_columnIndex = _out_cursor.getColumnIndex("_status");
			if(-1 != _columnIndex){
				this.status = _out_cursor.getInt(_columnIndex);
			}

			// Publisher and content each read their own columns from the same cursor row.
			publisher.fromCursor(_out_cursor);
			message_content.fromCursor(_out_cursor);
		}
	}

	public void fromOldCursor(Cursor _out_cursor) {
		if(null != _out_cursor){

			int _columnIndex = -1;

			_columnIndex = _out_cursor.getColumnIndex("_id");
			if(-1 != _columnIndex){
				id = _out_cursor.getString(_columnIndex);
			}

			_columnIndex = _out_cursor.getColumnIndex("_owner_id");
			if(-1 != _columnIndex){
				setOwnerId(_out_cursor.getLong(_columnIndex));
			}

			_columnIndex = _out_cursor.getColumnIndex("_nick_name");
			if(-1 != _columnIndex){
				nickName = _out_cursor.getString(_columnIndex);
			}

			_columnIndex = _out_cursor.getColumnIndex("_time");
			if(-1 != _columnIndex){
				this.time = _out_cursor.getLong(_columnIndex);
			}

			// Old rows have no unread column read here, so every one of them is treated as read.
			unread = READED;

			_columnIndex = _out_cursor.getColumnIndex("_status");
			if(-1 != _columnIndex){
				this.status = _out_cursor.getInt(_columnIndex);
			}

			publisher.fromCursor(_out_cursor);
			// Content is parsed with blob contents switched off for the old layout, and the flag
			// is then set to true, not restored to what it was before.
			this.message_content.setBlobMContents(false);
			message_content.fromCursor(_out_cursor);
			this.message_content.setBlobMContents(true);
		}
	}

    /**
     * A non-empty local nickname wins; otherwise the publisher's name is used.
     */
    public String getDisplayName(){
		//优先考虑本地昵称
        String userName = "";
        if(TextUtils.isEmpty(nickName)){
            userName = publisher.publisher_name;
        }else{
            userName = nickName;
        }
        return userName;
    }

	/**
	 * Goes through getOwnerId(), which converts the nullable field, while getIdentity() formats
	 * the field directly.
	 */
	@Override
	public Object getObject() {
		return String.valueOf(getOwnerId());
	}

	/**
	 * Elements are treated as room id strings and duplicates collapse in the set. If all pending
	 * items share one room, e.g. ["7","7"], the tap opens that room with group_Id "7". Otherwise
	 * it opens the main activity on tab 0, sub tab 0. Both intents carry is_from_notice.
	 */
	@Override
	public Intent getIntent(List<Object> objects) {
		Intent intent = new Intent();
		Set<String> objectSet = new HashSet<String>();
		for(String str:(List<String>)(Object)objects){
			objectSet.add(str);
		}
		if(objectSet.size()==1){
			String roomId = (String)objects.get(0);
			intent.setClass(AppContext.getInstance(), ActivityRouter.getInstance().getChatRoomActivity());
			intent.putExtra("group_Id", roomId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			intent.setClass(AppContext.getInstance(), ActivityRouter.getInstance().getMainActivityClass());
			intent.putExtra("tab_index", 0);
			intent.putExtra("sub_tab_index", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.putExtra("is_from_notice",true);
		return intent;
	}

	public int getIcon() {
		return R.drawable.ic_launcher;
	}

	/**
	 * Showing, sound and vibration all return the same no-disturb setting for this room, keyed by
	 * getIdentity().
	 */
	@Override
	public boolean isNotification() {
		return CampusSettings.isChatRoomNoDisturb(getIdentity());
	}

	@Override
	public boolean isAutoCancel() {
		return true;
	}

	@Override
	public boolean isOngoing() {
		return false;
	}

	@Override
	public long getWhen() {
		return getTime();
	}

	/**
	 * Uses the generic localized title unless exactly one message is pending and groupName is set.
	 */
	@Override
	public String getTitle(int messageCount,int userCount) {
		String titleString = getContext().getString(R.string.notification_cr_title);
		if(messageCount == 1 && this.groupName!=null){
			titleString = groupName;
		}
		return titleString;
	}

	/**
	 * With one message the text is "name:content", e.g. "Ann:hello", prefixed by the multi-user
	 * string when more than one user is counted; otherwise it is a summary formatted with both
	 * counts.
	 */
	@Override
	public String getMessage(int messageCount,int userCount) {
		String message = getContext().getString(R.string.notification_cr_message_multi, messageCount,userCount);
		if(messageCount == 1){
			message = getDisplayName()+":"+this.message_content.conversationText;
			if(userCount>1){
				message = getContext().getString(R.string.notification_cr_multi,userCount)+message;
			}
		}
		return message;
	}

	/**
	 * The ticker shows the same text as the body.
	 */
	@Override
	public String getTicker(int messageCount, int userCount) {
		return getMessage(messageCount, userCount);
	}

	@Override
	public String getIdKey() {
		return String.valueOf(id);
	}

	/**
	 * Every chat room notification uses the same fixed id, ID_BASE_3.
	 */
	@Override
	public int getNotifyId() {
		return INotification.ID_BASE_3;
	}

	@Override
	public boolean isNotifyVolume() {
		return CampusSettings.isChatRoomNoDisturb(getIdentity());
	}

	@Override
	public boolean isNotifyVibrator() {
		return CampusSettings.isChatRoomNoDisturb(getIdentity());
	}


	@Override
	public String getIdentity() {
		return String.valueOf(ownerId);
	}

	private Context getContext(){
		return AppContext.getInstance();
	}

	/**
	 * Content is only re-parsed when the server sends mContents, so a message without them keeps
	 * its earlier content; the publisher is rebuilt from the user id, name and avatar.
	 */
	@Override
	public boolean parserElement(ChatRoomMessage cm) {
		if(null != cm){
			id = String.valueOf(cm.id);
			setOwnerId(cm.ownerId);
			time = cm.time;
			nickName = cm.nickName;
			if(null != cm.mContents){
				message_content.parserElement(cm.mContents);
			}
			status = cm.status;
			UserEntity user = new UserEntity(String.valueOf(cm.userId),cm.userName, cm.avatar);
			publisher.parserElement(user);
			return true;
		}
		return false;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public long getOwnerId() {
		return ConvertUtil.returnLong(ownerId);
	}

	public long getTime() {
		return ConvertUtil.returnLong(time);
	}

}
