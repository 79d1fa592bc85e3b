/*
 * Holds one row of the locally cached conversation list and moves it between a database row and
 * Java fields. fillContentValues writes the fields under underscore-prefixed column names and
 * fromCursor reads the same names back, so the two must keep matching keys. Most optional values
 * are boxed so an unset field differs from zero, and the getters hand callers primitives or empty
 * strings.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * 缓存的本地会话列表
 */
public class CacheConversation implements CacheElement<Object> {

	/**
	 * Values for atFlag: no @ mention, or a new @ mention.
	 */
	public static final int FLAG_AT_NO = 0x0;// 无@信息 0
	public static final int FLAG_AT_ADD = 0x1;// 有@信息 新的 1

	/**
	 * Needed because CacheElement extends Serializable; changing it stops instances serialized
	 * under the old value from being read back.
	 */
	private static final long serialVersionUID = -6564785224653330192L;

	public int category;
	public String originalId;

	public String id;
	public String avatar;
	private String title;
	private String name;
	private String message;
	public boolean send;
	private Integer topUp;
	private Long time;
	public String metaInfo;
	private Integer unread;
	private Integer status;
	private Integer atFlag;
	/**
	 * Filled only from an _all_unread column in fromCursor; fillContentValues writes no such
	 * column.
	 */
	private Integer allUnread;
	/**
	 * Neither written by fillContentValues nor read by fromCursor, so it exists only in memory.
	 */
	public boolean disabled = false;

	/**
	 * Values held in the _category column, so renumbering them would change the meaning of rows
	 * already cached.
	 */
	public final static int CATEGORY_NORMAL = 0;
	public final static int CATEGORY_NOTICE = 2;
	public final static int CATEGORY_GROUP_MESSAGE = 6;
	public final static int CATEGORY_ACCOST = 7;
	public final static int CATEGORY_CHAT_ROOM = 9;
	public final static int CATEGORY_ANONYMOUS_CHAT = 10;

	public final static int INVITE_TYPE_NOT = 0;
	public final static int INVITE_TYPE_REQUEST = 0x1;
	public final static int INVITE_TYPE_RESPONSE = 0x2;

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, Object object) {
		ContentValues result = contentValues == null ? new ContentValues() : contentValues;
		// parserElement ignores its argument and returns false, so object contributes nothing and
		// the row is built from the fields as they stand.
		parserElement(object);
		MessageContent.putContentValuesNotNull(result, "_id", id);
		MessageContent.putContentValuesNotNull(result, "_category", category);
		MessageContent.putContentValuesNotNull(result, "_original_id", originalId);
		MessageContent.putContentValuesNotNull(result, "_avatar", avatar);
		MessageContent.putContentValuesNotNull(result, "_title", title);
		MessageContent.putContentValuesNotNull(result, "_name", name);
		MessageContent.putContentValuesNotNull(result, "_message", message);
		// Stored as the text "true" or "false"; fromCursor turns it back with
		// ConvertUtil.stringToBoolean.
		MessageContent.putContentValuesNotNull(result, "_direction", String.valueOf(send));
		MessageContent.putContentValuesNotNull(result, "_top_up", topUp);
		MessageContent.putContentValuesNotNull(result, "_time", time);
		MessageContent.putContentValuesNotNull(result, "_unread", unread);
		MessageContent.putContentValuesNotNull(result, "_status", status);
		MessageContent.putContentValuesNotNull(result, "_at_flag", atFlag);
		MessageContent.putContentValuesNotNull(result, "_meta_info", metaInfo);
		return result;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// A null cursor leaves the object untouched. Each column is looked up by name, and when
		// the cursor lacks it (index -1) the field keeps its previous value, so a query projecting
		// only some columns still works.
		if (cursor != null) {
			int index = -1;
			index = cursor.getColumnIndex("_id");
			if (index != -1)
				this.id = cursor.getString(index);
			index = cursor.getColumnIndex("_category");
			if (index != -1)
				this.category = cursor.getInt(index);
			index = cursor.getColumnIndex("_original_id");
			if (index != -1)
				this.originalId = cursor.getString(index);
			index = cursor.getColumnIndex("_avatar");
			if (index != -1)
				this.avatar = cursor.getString(index);
			index = cursor.getColumnIndex("_title");
			if (index != -1)
				this.title = cursor.getString(index);
			index = cursor.getColumnIndex("_name");
			if (index != -1)
				this.name = cursor.getString(index);
			index = cursor.getColumnIndex("_message");
			if (index != -1)
				this.message = cursor.getString(index);
			index = cursor.getColumnIndex("_direction");
			if (index != -1)
				this.send = ConvertUtil.stringToBoolean(cursor.getString(index));
			index = cursor.getColumnIndex("_top_up");
			if (index != -1)
				this.topUp = cursor.getInt(index);
			index = cursor.getColumnIndex("_time");
			if (index != -1)
				this.time = cursor.getLong(index);
			index = cursor.getColumnIndex("_unread");
			if (index != -1)
				this.unread = cursor.getInt(index);
			index = cursor.getColumnIndex("_status");
			if (index != -1)
				this.status = cursor.getInt(index);
			index = cursor.getColumnIndex("_at_flag");
			if (index != -1)
				this.atFlag = cursor.getInt(index);
			index = cursor.getColumnIndex("_all_unread");
			if (index != -1) {
				// Read as text and converted with ConvertUtil.stringToInt rather than read with
				// getInt.
				this.setAllUnread(ConvertUtil.stringToInt(cursor.getString(index)));
			}
			index = cursor.getColumnIndex("_meta_info");
			if (index != -1)
				this.metaInfo = cursor.getString(index);
		}
	}

	@Override
	public boolean parserElement(Object object) {
		// Ignores its argument and reports false; in this class fields are set only by fromCursor
		// and the setters.
		return false;
	}

	public CacheConversation() {
	}

	@Override
	public String toString() {
		// Joins only the first seven fields, each followed by a comma, so the text ends with one;
		// null fields print as null, e.g. id "a", category 2 and the rest null give
		// "a,2,null,null,null,null,null,".
		StringBuffer sb = new StringBuffer();
		sb.append(id + DELIMITER_COMMA);
		sb.append(category + DELIMITER_COMMA);
		sb.append(originalId + DELIMITER_COMMA);
		sb.append(avatar + DELIMITER_COMMA);
		sb.append(title + DELIMITER_COMMA);
		sb.append(name + DELIMITER_COMMA);
		sb.append(message + DELIMITER_COMMA);
		return sb.toString();
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getUnread() {
		// The boxed field goes through ConvertUtil.returnInt so callers receive a primitive int.
		return ConvertUtil.returnInt(unread);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		// Null is reported as an empty string so callers need no null check; getTitle and getName
		// follow the same rule.
		if (message == null) {
			return "";
		}
		return message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		if (title == null) {
			return "";
		}
		return title;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		if (name == null) {
			return "";
		}
		return name;
	}

	public int getStatus() {
		return ConvertUtil.returnInt(status);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTopUp() {
		return ConvertUtil.returnInt(topUp);
	}

	public void setTopUp(int topUp) {
		this.topUp = topUp;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return ConvertUtil.returnLong(time);
	}

	public void setAtFlag(int flag) {
		this.atFlag = flag;
	}

	public int getAtFlag() {
		return ConvertUtil.returnInt(atFlag);
	}

	public void setAllUnread(int allUnread) {
		this.allUnread = allUnread;
	}

	public int getAllUnread() {
		return ConvertUtil.returnInt(allUnread);
	}
}
