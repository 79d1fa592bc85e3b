/*
 * Holds one circle notice as a cache row and doubles as the source of the notice's system
 * notification. fillFromNotice copies a server CommunityNotice into the fields, toContentValues
 * writes those fields out under "_"-prefixed column keys, fromCursor reads the same keys back, and
 * toNotice rebuilds a CommunityNotice from them. Fields persist between calls, so each fill merges
 * into whatever earlier fills or cursor reads left there. The notification methods draw their
 * text, time and target screen from the same fields.
 */
package com.teltano.loochadroid.circle.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.circle.ActCircleNotices;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.model.server.CommunityNotice;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

public class CircleNoticeCache implements CacheElement,NotifyManager.INotification{
	/** The notice list's name, under which its read counts are kept. */
	public static final String NOTICE_LIST_NAME = "circle_notices";
	public static final String TABLE_NAME = CircleChatContract.TABLE_NOTICES;
	/** The count of notices still to read, and the count seen when the list was left. */
	public static final String READ_KEY0 = "read_key_0";
	public static final String READ_KEY1 = "read_key_1";

	public String noticeId;

	public String voterId;
	public String voterName;
	public String voterAvatar;

	public long communityId;

	private Integer type;
	public String message;
	public boolean read;

	private Long  time;//postTime
	private Long  updateTime;
	public String objectId;

	public int flag;
	/**
	 * The application-wide context from AppContext, used here only to look up string resources.
	 */
	private Context getContext() {
		return AppContext.getInstance();
	}
	
	/**
	 * time stays null until a fill or cursor read sets it, so the value goes through
	 * ConvertUtil.returnLong rather than plain unboxing.
	 */
	public long getTime() {
		return ConvertUtil.returnLong(time);
	}

	/**
	 * fillFromNotice runs first, so the written columns hold this object's merged state. When
	 * notice is null that fill does nothing and the current fields are written as they stand. Each
	 * field is passed to MessageContent.putContentValuesNotNull under the same key that fromCursor
	 * reads back.
	 */
	public ContentValues toContentValues(ContentValues values, CommunityNotice notice) {
        if(values == null){
            values = new ContentValues();
        }
        fillFromNotice(notice);

		MessageContent.putContentValuesNotNull(values,"_id", noticeId);
		MessageContent.putContentValuesNotNull(values,"_v_id", voterId);
		MessageContent.putContentValuesNotNull(values,"_v_name", voterName);
		MessageContent.putContentValuesNotNull(values,"_v_avatar", voterAvatar);
		MessageContent.putContentValuesNotNull(values,"_community_id", communityId);
		
		MessageContent.putContentValuesNotNull(values,"_type", type);
		MessageContent.putContentValuesNotNull(values,"_message", message);
		MessageContent.putContentValuesNotNull(values,"_read", read);
		MessageContent.putContentValuesNotNull(values,"_time", time);
		
		MessageContent.putContentValuesNotNull(values,"_update_time", updateTime);
		
		MessageContent.putContentValuesNotNull(values,"_obj_id", objectId);
		MessageContent.putContentValuesNotNull(values,"_flag", flag);

		return values;
	}

	/**
	 * Returns false on null and changes nothing. communityId, read and flag are overwritten on
	 * every call; every other field changes only when its source is non-null. For example, a
	 * notice with a null message keeps the message from an earlier fill or cursor read.
	 */
	public boolean fillFromNotice(CommunityNotice notice){
		if(notice != null){
			if(null != notice.getId()){
				noticeId = notice.getId();
			}
			if(null != notice.vid){
				voterId = notice.vid;
			}
			if(null != notice.vname){
				voterName = notice.vname;
			}
			if(null != notice.vavatar){
				voterAvatar = notice.vavatar;
			}
			communityId = notice.communityId;
			if(null != notice.type){
				type = ConvertUtil.stringToInt(notice.type);
			}
			// Unlike the fields around it, read has no null check on notice.read and is set on
			// every call.
			read = ConvertUtil.stringToBoolean(notice.read);
			if(null != notice.message){
				message = notice.message;
			}
			if(null != notice.time){
				time = ConvertUtil.stringToLong(notice.time);
			}
			if(null != notice.updateTime){
				updateTime = ConvertUtil.stringToLong(notice.updateTime);
			}
			if(null != notice.objId){
				objectId = notice.objId;
			}
			flag = notice.flag;
			return true;
		}
		return false;
	}
	
	public int getType() {
		return ConvertUtil.returnInt(type);
	}
	
	/**
	 * type, time and updateTime are boxed, so String.valueOf takes its Object overload; if they
	 * were never set, the notice receives the text "null" for them.
	 */
	public CommunityNotice toNotice(){
        CommunityNotice notice = new CommunityNotice();
        notice.setId(noticeId);
        notice.vid = voterId;
        notice.vname = voterName;
        notice.vavatar = voterAvatar;
        notice.communityId = communityId;
        notice.type = String.valueOf(type);
        notice.read = String.valueOf(read);
        notice.message = message;
        notice.time = String.valueOf(time);
        notice.updateTime = String.valueOf(updateTime);
        notice.objId = objectId;
        notice.flag = flag;
		return notice;
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, Object element) {
		return toContentValues(values, (CommunityNotice) element);
	}

	@Override
	public void fromCursor(Cursor cur) {
		if (cur != null) {
			int index = cur.getColumnIndex("_id");
			if (index != -1) {
				noticeId = cur.getString(index);
			}
			index = cur.getColumnIndex("_v_id");
			if (index != -1) {
				voterId = cur.getString(index);
			}
			index = cur.getColumnIndex("_v_name");
			if (index != -1) {
				voterName = cur.getString(index);
			}
			index = cur.getColumnIndex("_v_avatar");
			if (index != -1) {
				voterAvatar = cur.getString(index);
			}
			index = cur.getColumnIndex("_community_id");
			if (index != -1) {
				communityId = cur.getLong(index);
			}
			index = cur.getColumnIndex("_type");
			if (index != -1) {
				String strType = cur.getString(index);
				if (!TextUtils.isEmpty(strType)) {
					type = ConvertUtil.stringToInt(strType);
				}
			}
			index = cur.getColumnIndex("_message");
			if (index != -1) {
				message = cur.getString(index);
			}
			index = cur.getColumnIndex("_read");
			if (index != -1) {
				read = ConvertUtil.stringToBoolean(cur.getString(index));
			}
			index = cur.getColumnIndex("_time");
			if (index != -1) {
				String strTime = cur.getString(index);
				if (!TextUtils.isEmpty(strTime)) {
					time = ConvertUtil.stringToLong(strTime);
				}
			}
			index = cur.getColumnIndex("_update_time");
			if (index != -1) {
				String strTime = cur.getString(index);
				if (!TextUtils.isEmpty(strTime)) {
					updateTime = ConvertUtil.stringToLong(strTime);
				}
			}
			index = cur.getColumnIndex("_obj_id");
			if (index != -1) {
				objectId = cur.getString(index);
			}
			index = cur.getColumnIndex("_flag");
			if (index != -1) {
				flag = cur.getInt(index);
			}
        }
	}
	@Override
	public String getIdKey() {
		return noticeId;
	}

	@Override
	public String getIdentity() {
		return objectId;
	}

	@Override
	public Intent getIntent(List<Object> list) {
		Intent intent = new Intent();
		intent.setClass(AppContext.getInstance(), ActCircleNotices.class);
		intent.putExtra("community_id",communityId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public String getMessage(int contentType, int count) {
		String content = getContext().getString(R.string.notification_circle_notice_message_multi,count);
		if (contentType == 1) {
			content = this.voterName + message;
			if (count > 1) {
				content = new StringBuilder().append(getContext().getString(R.string.notification_cr_multi, count)).append(content).toString();
			}
		}
		return content;
	}

	@Override
	public int getNotifyId() {
		return ID_BASE_7;
	}

	@Override
	public Object getObject() {
		return noticeId;
	}

	@Override
	public String getTicker(int contentType,int count) {
		return getMessage(contentType,count);
	}

	@Override
	public String getTitle(int contentType, int count) {
		return getContext().getString(R.string.notification_circle_notice_title);
	}

	@Override
	public long getWhen() {
		return getTime();
	}

	
	/**
	 * The flag methods below fix the alert style for every notice: auto-cancel on, sound on, no
	 * vibration, not ongoing.
	 */
	@Override
	public boolean isAutoCancel() {
		return true;
	}

	@Override
	public boolean isNotification() {
		return true;
	}

	@Override
	public boolean isNotifyVibrator() {
		return false;
	}

	@Override
	public boolean isNotifyVolume() {
		return true;
	}

	@Override
	public boolean isOngoing() {
		return false;
	}

	@Override
	public boolean parserElement(Object element) {
		return fillFromNotice((CommunityNotice)element);
	}
}
