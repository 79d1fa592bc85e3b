/*
 * Holds one activity record for the local cache and converts it in three directions: parserElement
 * copies an ActivityNewInfo from the server into the fields, fillContentValues writes those fields
 * into ContentValues under underscore column names, and fromCursor reads the same columns back.
 * fillContentValues always runs parserElement first, so the caller only passes the server object
 * and gets a ready row. The column names in fillContentValues and fromCursor must stay identical,
 * or a stored value will silently not be read back.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.campus.ActivityNewInfo;

import java.io.Serializable;

/**
 * Serializable so the cached record can also be passed whole, for example in an Intent or Bundle.
 */
public class CacheActivityNewInfo implements CacheElement< ActivityNewInfo >, Serializable {
	
	private static final long serialVersionUID = -9194169467329515678L;
	//显示标识
	public static final int ENROLL_MESSAGE_FLAG_NOT_SHOW=0;//不显示
	public static final int ENROLL_MESSAGE_FLAG_SHOW=1;//显示
	public static final int ENROLL_MESSAGE_FLAG_VERIFY_ING=2;//审核中
	public static final int ENROLL_MESSAGE_FLAG_ADD_PIC=3;//报名中还没上传照片
	public static final int ENROLL_MESSAGE_FLAG_MINE_PIC=4;//已经上传了照片
	
	//显示类型
	public static final int FLAG_NORMAL = 0;// 默认类型
	public static final int FLAG_LIST = 1;
	public static final int FLAG_HOME = 2;
	public static final int FLAG_HISTORY = 3;
	
	/**
	 * A primitive long, so an unset id reads as 0 rather than null, unlike the boxed fields below.
	 */
	public long id;
	public int flag;//显示类型

	/**
	 * Boxed types let a field stay null when the server omits it.
	 */
	public Long groupId;
	public String name;
	public Integer type;
	public String typeName;
	public Integer template;
	public Integer level;
	public String logo;
	public Long startTime;
	public Long endTime;
	public Long attribute;
	public Integer praiseCount; // 点赞数
	
	public CacheActivityNewInfo(){}
	
	/**
	 * Presets the display flag, but parserElement overwrites flag with data.flag, so the value
	 * given here is lost once fillContentValues runs with non-null data.
	 */
	public CacheActivityNewInfo(int type) {
		this.flag = type;
	}
	@Override
	public ContentValues fillContentValues(ContentValues values, ActivityNewInfo data) {
		// A null argument gets a new ContentValues, so callers can pass either a reused instance
		// or null.
		if (values == null) {
			values = new ContentValues();
		}

		// If data is null parserElement returns false and leaves the fields alone, so the row is
		// built from whatever the object already holds.
		parserElement(data);
		MessageContent.putContentValuesNotNull(values, "_id", id);
		MessageContent.putContentValuesNotNull(values, "_flag", flag);
		MessageContent.putContentValuesNotNull(values, "_group_id", groupId);
		MessageContent.putContentValuesNotNull(values, "_name", name);
		MessageContent.putContentValuesNotNull(values, "_type", type);
		MessageContent.putContentValuesNotNull(values, "_type_name", typeName);
		MessageContent.putContentValuesNotNull(values, "_template", template);
		MessageContent.putContentValuesNotNull(values, "_level", level);
		MessageContent.putContentValuesNotNull(values, "_logo", logo);
		MessageContent.putContentValuesNotNull(values, "_start_time", startTime);
		MessageContent.putContentValuesNotNull(values, "_end_time", endTime);
		MessageContent.putContentValuesNotNull(values, "_attribute", attribute);
		MessageContent.putContentValuesNotNull(values, "_praise_count", praiseCount);
		return values;
	}
	@Override
	public void fromCursor(Cursor cursor) {
		// A null cursor leaves every field unchanged.
		if (cursor != null) {
			int columnIndex;
			// getColumnIndex returns -1 for a column not in the query, so a partial projection
			// only fills the columns it selected and keeps the rest.
			if ((columnIndex = cursor.getColumnIndex("_id")) != -1) {
				this.id = cursor.getLong(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_flag")) != -1) {
				this.flag = cursor.getInt(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_group_id")) != -1) {
				this.groupId = cursor.getLong(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_name")) != -1) {
				this.name = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_type")) != -1) {
				this.type = cursor.getInt(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_type_name")) != -1) {
				this.typeName = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_template")) != -1) {
				this.template = cursor.getInt(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_level")) != -1) {
				this.level = cursor.getInt(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_logo")) != -1) {
				this.logo = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_start_time")) != -1) {
				this.startTime = cursor.getLong(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_end_time")) != -1) {
				this.endTime = cursor.getLong(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_attribute")) != -1) {
				this.attribute = cursor.getLong(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_praise_count")) != -1) {
				this.praiseCount = cursor.getInt(columnIndex);
			}
		}
	}
	@Override
	public boolean parserElement(ActivityNewInfo data) {
		// Returns false on null input so callers can tell that nothing was copied.
		if (data!=null) {
			this.id = data.id;
			this.flag = data.flag;
			this.groupId = data.groupId;
			// name, typeName and logo are only overwritten when the server sends them, so a
			// partial update keeps the cached text; the other boxed fields are copied even when
			// null, e.g. a null type clears a cached type of 2.
			if(data.name != null){
				this.name = data.name;
			}
			this.type = data.type;
			if (data.typeName != null) {
				this.typeName = data.typeName;
			}
			this.template = data.template;
			this.level = data.level;
			if (data.logo != null) {
				this.logo = data.logo;
			}
			this.startTime = data.startTime;
			this.endTime = data.endTime;
			this.attribute = data.attribute;
			this.praiseCount = data.praiseCount;
			return true;
		}
		return false;
	}
}
