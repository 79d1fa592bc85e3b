/*
 * Cached publisher identity (id, name, avatar) taken from a server UserEntity or from database
 * columns, with helpers that wrap it as a CacheUser or a ChatFriend. An id of "0" marks an
 * anonymous publisher: parserElement swaps in a localized name and an empty avatar, and
 * isAnonymous tests the same id.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.model.server.campus.UserEntity;

import java.io.Serializable;

public class CachePublisher implements CacheElement<UserEntity>, Serializable {

	private static final long serialVersionUID = -5518250565745350052L;
	public String publisher_id;
	public String publisher_name;
	public String publisher_avatar;

	/**
	 * Built on demand by getCacheUser from the three fields and then reused.
	 */
	private CacheUser cacheUser;

	@Override
	public ContentValues fillContentValues(ContentValues cv, UserEntity obj) {
		if (cv == null) {
			cv = new ContentValues();
		}
		parserElement(obj);
		MessageContent.putContentValuesNotNull(cv, "_publisher_id", publisher_id);
		MessageContent.putContentValuesNotNull(cv, "_publisher_name", publisher_name);
		MessageContent.putContentValuesNotNull(cv, "_publisher_avatar", publisher_avatar);
		return cv;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex("_publisher_id");
			if (columnIndex != -1) {
				publisher_id = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_publisher_name");
			if (columnIndex != -1) {
				publisher_name = cursor.getString(columnIndex);
			}
			columnIndex = cursor.getColumnIndex("_publisher_avatar");
			if (columnIndex != -1) {
				publisher_avatar = cursor.getString(columnIndex);
			}
			// Drops the wrapper so the next getCacheUser call rebuilds it from the freshly read
			// fields.
			cacheUser = null;
		}
	}

	public CacheUser getCacheUser() {
		if (cacheUser == null) {
			cacheUser = new CacheUser(publisher_id, publisher_name, publisher_avatar);
		}
		return cacheUser;
	}

	public ChatFriend getChatFriend() {
		// Unlike getCacheUser, this builds a new object on every call.
		return new ChatFriend(publisher_id, publisher_name, publisher_avatar);
	}

	public boolean isAnonymous() {
		return String.valueOf(0).equals(publisher_id);
	}

	@Override
	public boolean parserElement(UserEntity obj) {
		if (obj == null) {
			return false;
		}

		// The id is copied on every call, even when it is null.
		publisher_id = obj.id;
		if (TextUtils.equals(publisher_id, "0")) {
			publisher_name = AppContext.getInstance().getString(R.string.anonymous_user);
			publisher_avatar = "";
		} else {
			publisher_name = obj.name;
			publisher_avatar = obj.avatar;
		}
		return true;
	}
}
