/*
 * Caches a visitor record: parserElement copies a Visitor into the fields, fillContentValues
 * writes them to named columns, and fromCursor reads them back. Birthday, switch value, vote count
 * and vote record id live in a nested VData object. BlobDeserializer serializes the whole VData
 * into the single _data column and restores it from there, so these four values are reachable only
 * through the accessor methods. flag comes from the int constructor or the cursor, and
 * parserElement never sets it.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.model.server.campus.Visitor;
import com.teltano.loochadroid.utils.ConvertUtil;

public class CacheVisitor implements CacheElement<Visitor> {

	/**
	 * These values are stored in flag and written to the _flag column.
	 */
	public static int FLAG_VISITOR = 0x00;
	public static final int FLAG_BUZZ_FRIEND = 0x01;
	public static final int FLAG_PRAISED = 0x02;

	public String userId;
	public String name;
	public String avatar;
	public String ownerId;
	public int flag;
	public String time; // 访问的time
	public String visitorTag; // 关系tag
	/**
	 * gender is an Integer, and getGender converts it to an int through ConvertUtil.returnInt.
	 */
	private Integer gender;
	public String school;
	/**
	 * This starts non-null so the vote and birthday setters can write into it before any cursor
	 * read, and setVdata only ever replaces it with a non-null value.
	 */
	private VData vData = new VData();

	/**
	 * These fields are kept together and stored as one serialized blob in _data rather than as
	 * separate columns.
	 */
	public static class VData {
		Integer switch_value;
		String birthday;
		String vote_count;
		String vote_record_id;
	}

	public CacheVisitor(int flag) {
		this.flag = flag;
	}

	/**
	 * Builds an instance straight from the cursor's current row, so flag stays 0 unless the row
	 * has a _flag column.
	 */
	public CacheVisitor(Cursor cursor) {
		fromCursor(cursor);
	}

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, Visitor object) {
		if (contentValues == null) {
			contentValues = new ContentValues();
		}
		parserElement(object);
		MessageContent.putContentValuesNotNull(contentValues, "_user_id", userId);
		MessageContent.putContentValuesNotNull(contentValues, "_name", name);
		MessageContent.putContentValuesNotNull(contentValues, "_avatar", avatar);
		MessageContent.putContentValuesNotNull(contentValues, "_flag", flag);
		MessageContent.putContentValuesNotNull(contentValues, "_owner_id", ownerId);
		MessageContent.putContentValuesNotNull(contentValues, "_time", time);
		MessageContent.putContentValuesNotNull(contentValues, "_visitor_tag", visitorTag);
		MessageContent.putContentValuesNotNull(contentValues, "_gender", gender);
		MessageContent.putContentValuesNotNull(contentValues, "_school", school);
		// The whole vData is serialized into one string column, so a change to VData's fields
		// changes what this column holds.
		MessageContent.putContentValuesNotNull(contentValues, "_data", BlobDeserializer.serialize(vData));
		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor == null)
			return;
		int index = -1;
		if ((index = cursor.getColumnIndex("_user_id")) != -1) {
			userId = cursor.getString(index);
		}
		if ((index = cursor.getColumnIndex("_name")) != -1) {
			name = cursor.getString(index);
		}
		if ((index = cursor.getColumnIndex("_avatar")) != -1) {
			avatar = cursor.getString(index);
		}
		if ((index = cursor.getColumnIndex("_owner_id")) != -1) {
			ownerId = cursor.getString(index);
		}
		if ((index = cursor.getColumnIndex("_flag")) != -1) {
			flag = cursor.getInt(index);
		}
		if ((index = cursor.getColumnIndex("_time")) != -1) {
			time = cursor.getString(index);
		}
		if ((index = cursor.getColumnIndex("_visitor_tag")) != -1) {
			visitorTag = cursor.getString(index);
		}
		if ((index = cursor.getColumnIndex("_gender")) != -1) {
			setGender(cursor.getInt(index));
		}
		if ((index = cursor.getColumnIndex("_school")) != -1) {
			school = cursor.getString(index);
		}
		// A _data value that fails to deserialize is logged and skipped, leaving the current vData
		// in place, and setVdata also ignores a null result.
		if ((index = cursor.getColumnIndex("_data")) != -1) {
			try {
				setVdata(BlobDeserializer.deserialize(cursor.getString(index), VData.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean parserElement(Visitor object) {
		if (object != null) {
			if (object.id != null) {
				userId = object.id;
			}
			if (object.name != null) {
				name = object.name;
			}
			if (object.avatar != null) {
				avatar = object.avatar;
			}
			if (object.ower_id != null) {
				ownerId = object.ower_id;
			}
			if (object.time != null) {
				time = object.time;
			}
			if (object.visitorTag != null) {
				visitorTag = object.visitorTag;
			}
			if (object.vote_count != null) {
				setVote_count(object.vote_count);
			}
			if (object.vote_compete_record_id != null) {
				setVote_record_id(object.vote_compete_record_id);
			}
			if (object.school != null) {
				school = object.school;
			}
			// gender is always overwritten, while the other fields keep their old value when the
			// visitor's value is null.
			setGender(object.gender);
			if (object.switch_value != null) {
				// switch_value arrives as a string and is converted with ConvertUtil.stringToInt
				// before it is stored in vData.
				setSwitch_value(ConvertUtil.stringToInt(object.switch_value));
			}
			if (object.birthday != null) {
				setBirthday(object.birthday);
			}
			return true;
		}
		// A null visitor changes nothing and returns false.
		return false;
	}

	public void setBirthday(String birthday) {
		vData.birthday = birthday;
	}

	public String getBirthday() {
		return vData.birthday;
	}

	public void setSwitch_value(int switch_value) {
		vData.switch_value = switch_value;
	}

	public int getSwitch_value() {
		return ConvertUtil.returnInt(vData.switch_value);
	}

	public void setVdata(VData data) {
		if(data!=null)
			vData = data;
	}

	public int getGender() {
		return ConvertUtil.returnInt(gender);
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getVote_count() {
		return this.vData.vote_count;
	}

	public void setVote_count(String vote_count) {
		this.vData.vote_count = vote_count;
	}

	public void setVote_record_id(String recordid) {
		this.vData.vote_record_id = recordid;
	}
}
