/*
 * Maps a ClassifyInfo, a category plus its speak messages, to and from a cached row. parserElement
 * copies the category's fields and wraps the first two speak messages in CacheSpeakMessage
 * objects. fillContentValues runs it and writes the category columns with only the two message
 * ids. fromCursor reads those columns plus per-message columns ending in 1 and 2 back into the two
 * CacheSpeakMessage fields. The getters turn stored values into display text or numbers, and
 * hasNew shortens the displayed name.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.List;

public class CacheMyClassifyInfo implements CacheElement<ClassifyInfo> {
	/**
	 * Read from _id in fromCursor, but never set by parserElement or written by fillContentValues.
	 */
	public String id;
	public String classifyId;
	public int type;
	public String name;
	public String icon;
	public int template;
	/**
	 * These are nullable Long values, so parserElement can skip absent server values. getObjectId
	 * and getActivityId convert them through ConvertUtil.returnLong for callers.
	 */
	private Long objectId;
	private Long activityId;
	public String description;
	/**
	 * Ids of the two wrapped messages, copied from cacheSpeakMessage1 and cacheSpeakMessage2 after
	 * they are parsed. Only these ids, not the message bodies, are written by fillContentValues.
	 */
	public String speakMessageId1;
	public String speakMessageId2;
	public CacheSpeakMessage cacheSpeakMessage1;
	public CacheSpeakMessage cacheSpeakMessage2;

	public String getActivityId() {
		// Returns the converted value as decimal text through String.valueOf, rather than the raw
		// Long.
		return String.valueOf(ConvertUtil.returnLong(activityId));
	}

	public String getDisplayName() {
		// shorter limit leaves room for the "new" marker
		return StringUtil.ellipsize(name, hasNew ? 24 : 30, AppContext.getInstance().getString(R.string.one_char_with_three_dot),
				false);
	}

	public String getDisplayDescription() {
		return description;
	}

	public long getObjectId() {
		return ConvertUtil.returnLong(objectId);
	}

	/**
	 * Message count stored in _sm_count; parserElement sets it only when the category's mCount is
	 * non-null.
	 */
	public Long count;
	/**
	 * Stored as 1 or 0 in _has_new and read back by comparing with 1, so any other stored integer
	 * loads as false. getDisplayName reads it to choose between the 24 and 30 limits.
	 */
	public boolean hasNew = false;

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, ClassifyInfo classifyInfo) {
		if (contentValues == null) {
			contentValues = new ContentValues();
		}
		// The result is ignored. When parsing returns false, for example with fewer than two speak
		// messages, the fields keep their earlier values and those are written.
		this.parserElement(classifyInfo);
		MessageContent.putContentValuesNotNull(contentValues, "_classify_id", classifyId);
		MessageContent.putContentValuesNotNull(contentValues, "_type", type);
		MessageContent.putContentValuesNotNull(contentValues, "_object_id", objectId);
		MessageContent.putContentValuesNotNull(contentValues, "_template", template);
		MessageContent.putContentValuesNotNull(contentValues, "_name", name);
		MessageContent.putContentValuesNotNull(contentValues, "_icon", icon);
		MessageContent.putContentValuesNotNull(contentValues, "_activity_id", activityId);
		MessageContent.putContentValuesNotNull(contentValues, "_des", description);
		MessageContent.putContentValuesNotNull(contentValues, "_has_new", hasNew ? 1 : 0);
		MessageContent.putContentValuesNotNull(contentValues, "_sm_id1", speakMessageId1);
		MessageContent.putContentValuesNotNull(contentValues, "_sm_id2", speakMessageId2);
		MessageContent.putContentValuesNotNull(contentValues, "_sm_count", count);
		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor == null)
			return;

		// Each column is read only if the cursor has it, so a query with fewer columns leaves the
		// remaining fields unchanged.
		int index = -1;

		index = cursor.getColumnIndex("_id");
		if (index != -1) {
			id = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_classify_id");
		if (index != -1) {
			classifyId = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_type");
		if (index != -1) {
			type = cursor.getInt(index);
		}

		index = cursor.getColumnIndex("_name");
		if (index != -1) {
			name = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_icon");
		if (index != -1) {
			icon = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_template");
		if (index != -1) {
			template = cursor.getInt(index);
		}

		index = cursor.getColumnIndex("_object_id");
		if (index != -1) {
			objectId = cursor.getLong(index);
		}

		index = cursor.getColumnIndex("_activity_id");
		if (index != -1) {
			activityId = cursor.getLong(index);
		}

		index = cursor.getColumnIndex("_des");
		if (index != -1) {
			description = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_has_new");
		if (index != -1) {
			hasNew = cursor.getInt(index) == 1;
		}

		index = cursor.getColumnIndex("_sm_id1");
		if (index != -1) {
			speakMessageId1 = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_sm_id2");
		if (index != -1) {
			speakMessageId2 = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_count");
		if (index != -1) {
			count = cursor.getLong(index);
		}

		// A null message holder is created before the _sm_*1 columns are filled, and an existing
		// one is reused, so values from an earlier row survive where this cursor lacks a column.
		// None of these columns are written by fillContentValues, so they appear only when the
		// cursor's query supplies them.
		if (cacheSpeakMessage1 == null) {
			cacheSpeakMessage1 = new CacheSpeakMessage();
		}
		index = cursor.getColumnIndex("_sm_img1");
		if (index != -1) {
			// Requires mediaContent to be non-null on the holder, since the image url, size and
			// media type are set on it directly.
			cacheSpeakMessage1.mediaContent.photo_1_url = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_text1");
		if (index != -1) {
			cacheSpeakMessage1.message = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_title1");
		if (index != -1) {
			cacheSpeakMessage1.title = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_time1");
		if (index != -1) {
			cacheSpeakMessage1.time = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_media_type1");
		if (index != -1) {
			cacheSpeakMessage1.mediaContent.mediaType = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("_sm_user_id1");
		if (index != -1) {
			cacheSpeakMessage1.userId = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_view_count1");
		if (index != -1) {
			cacheSpeakMessage1.viewCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_like_count1");
		if (index != -1) {
			cacheSpeakMessage1.likeCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_commend_count1");
		if (index != -1) {
			cacheSpeakMessage1.commendCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_send_count1");
		if (index != -1) {
			cacheSpeakMessage1.sendCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_test_count1");
		if (index != -1) {
			cacheSpeakMessage1.testCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_mtype1");
		if (index != -1) {
			cacheSpeakMessage1.setMType(cursor.getInt(index));
		}
		index = cursor.getColumnIndex("_sm_img_w1");
		if (index != -1) {
			cacheSpeakMessage1.mediaContent.photo_1_w = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_img_h1");
		if (index != -1) {
			cacheSpeakMessage1.mediaContent.photo_1_h = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_msgid1");
		if (index != -1) {
			cacheSpeakMessage1.msgId = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_sm_ownerid1");
		if (index != -1) {
			cacheSpeakMessage1.setSpaceOwnerId(cursor.getLong(index));
		}

		index = cursor.getColumnIndex("_sm_redirect1");
		if (index != -1) {
			cacheSpeakMessage1.redirect = cursor.getString(index);
		}

		// The same column set as the first message, ending in 2, filled into the second holder.
		if (cacheSpeakMessage2 == null) {
			cacheSpeakMessage2 = new CacheSpeakMessage();
		}
		index = cursor.getColumnIndex("_sm_img2");
		if (index != -1) {
			cacheSpeakMessage2.mediaContent.photo_1_url = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_text2");
		if (index != -1) {
			cacheSpeakMessage2.message = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_title2");
		if (index != -1) {
			cacheSpeakMessage2.title = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_time2");
		if (index != -1) {
			cacheSpeakMessage2.time = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_media_type2");
		if (index != -1) {
			cacheSpeakMessage2.mediaContent.mediaType = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("_sm_user_id2");
		if (index != -1) {
			cacheSpeakMessage2.userId = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_view_count2");
		if (index != -1) {
			cacheSpeakMessage2.viewCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_like_count2");
		if (index != -1) {
			cacheSpeakMessage2.likeCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_commend_count2");
		if (index != -1) {
			cacheSpeakMessage2.commendCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_send_count2");
		if (index != -1) {
			cacheSpeakMessage2.sendCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_test_count2");
		if (index != -1) {
			cacheSpeakMessage2.testCount = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_sm_mtype2");
		if (index != -1) {
			cacheSpeakMessage2.setMType(cursor.getInt(index));
		}
		index = cursor.getColumnIndex("_sm_img_w2");
		if (index != -1) {
			cacheSpeakMessage2.mediaContent.photo_1_w = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_img_h2");
		if (index != -1) {
			cacheSpeakMessage2.mediaContent.photo_1_h = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_msgid2");
		if (index != -1) {
			cacheSpeakMessage2.msgId = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_ownerid2");
		if (index != -1) {
			cacheSpeakMessage2.setSpaceOwnerId(cursor.getLong(index));
		}
		index = cursor.getColumnIndex("_sm_redirect2");
		if (index != -1) {
			cacheSpeakMessage2.redirect = cursor.getString(index);
		}

	}

	@Override
	public boolean parserElement(ClassifyInfo classifyInfo) {
		// classifyInfo itself is dereferenced without a check, so callers must pass a non-null
		// value.
		SmallClassify smallClassify = classifyInfo.classify;
		List<SpeakMessage> speakMessages = classifyInfo.speaks;
		// Parsing needs a category and at least two speak messages. With a list of one, size() > 1
		// fails, nothing is changed and false is returned. With three or more, only indexes 0 and
		// 1 are used.
		if (null != smallClassify && null != speakMessages && speakMessages.size() > 1) {
			// Empty or null strings and null ids do not overwrite fields, so values from an
			// earlier parse or cursor load are kept. type and template are always copied.
			if (!TextUtils.isEmpty(smallClassify.getId())) {
				classifyId = smallClassify.getId();
			}
			type = smallClassify.type;
			if (!TextUtils.isEmpty(smallClassify.icon)) {
				icon = smallClassify.icon;
			}
			if (!TextUtils.isEmpty(smallClassify.name)) {
				name = smallClassify.name;
			}
			if (!TextUtils.isEmpty(smallClassify.describe)) {
				description = smallClassify.describe;
			}
			template = smallClassify.template;
			if (null != smallClassify.objectId) {
				objectId = smallClassify.objectId;
			}
			if (null != smallClassify.activityId) {
				activityId = smallClassify.activityId;
			}
			hasNew = classifyInfo.hasNew;
			// New holders replace any earlier ones, unlike fromCursor, which reuses existing
			// holders.
			cacheSpeakMessage1 = new CacheSpeakMessage();
			SpeakMessage speakMessage = speakMessages.get(0);
			// Sets flag to 1 on the caller's own SpeakMessage objects before they are parsed, so
			// the input list is changed.
			speakMessage.flag = 1;
			cacheSpeakMessage1.parserElement(speakMessage);

			cacheSpeakMessage2 = new CacheSpeakMessage();
			SpeakMessage speakMessage2 = speakMessages.get(1);
			speakMessage2.flag = 1;
			cacheSpeakMessage2.parserElement(speakMessage2);
			// Read after parsing, so each id reflects what CacheSpeakMessage.parserElement stored.
			speakMessageId1 = cacheSpeakMessage1.id;
			speakMessageId2 = cacheSpeakMessage2.id;
			if (null != smallClassify.mCount) {
				count = smallClassify.mCount;
			}
			return true;
		}
		return false;
	}
}
