/*
 * Cached photo tag whose id, name and gender come from a server PhotoTag or from database columns;
 * count and selection live in memory only, since neither fillContentValues nor fromCursor touches
 * them.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.campus.PhotoTag;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * Equality is by id only, and hashCode is derived from the id, so hash-based collections treat
 * equal tags as the same key.
 */
public class CachePhotoTag implements CacheElement<PhotoTag>{
	public long id;
	public String name;
	public String gender;
	public int count;
	public boolean selection;
	@Override
	public boolean equals(Object o) {
		if(o instanceof  CachePhotoTag){
			CachePhotoTag t = (CachePhotoTag)o;
			return id == t.id ? true : false;
		}
		// Objects of any other type fall back to Object's identity comparison.
		return super.equals(o);
	}
	@Override
	public ContentValues fillContentValues(ContentValues cv, PhotoTag obj) {
		if (cv == null) {
			cv = new ContentValues();
		}
		parserElement(obj);
		MessageContent.putContentValuesNotNull(cv, "_id", id);
		MessageContent.putContentValuesNotNull(cv, "_name", name);
		MessageContent.putContentValuesNotNull(cv, "_gender", gender);
		return cv;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex("_id");
			if (columnIndex != -1) {
				id = cursor.getLong(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_name");
			if (columnIndex != -1) {
				name = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_gender");
			if (columnIndex != -1) {
				gender = cursor.getString(columnIndex);
			}
		}
	}

	public int myHashCode() {
		// Folds the 64-bit id into 32 bits and negates its absolute value: id 5 gives 5 ^ 0 = 5,
		// then -5.
		return -Math.abs((int) (id ^ (id >>> 32)));
	}

	@Override
	public int hashCode() {
		return myHashCode();
	}

	@Override
	public boolean parserElement(PhotoTag obj) {
		if(obj ==null){
			return false;
		}
			// The id is overwritten on every call; name and gender change only when the server
			// sends them, so missing values keep what was cached.
			id = ConvertUtil.stringToLong(obj.id);
			if (obj.name != null) {
				name = obj.name;
			}
			if(obj.gender != null){
				gender = obj.gender;
			}
			return true;
	}
}
