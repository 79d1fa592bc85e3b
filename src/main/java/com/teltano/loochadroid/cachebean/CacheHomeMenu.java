/*
 * Caches one home-screen menu entry between the server HomeMenu model and database rows, and
 * orders entries for display. compareTo sorts by the user's order first and falls back to the
 * server order when user orders tie. parserElement resets the user order to 0 whenever it receives
 * a server element, and fillContentValues writes the user position only when it is positive.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.campus.HomeMenu;

public class CacheHomeMenu implements CacheElement<HomeMenu> , Comparable<CacheHomeMenu>{

	public Long id;
	public String name;
	public String icon;
	public String android;
	public String ios;
	public int server_order;// 服务器定制的顺序
	public int user_order;// 用户移位后的顺序
	public int type;
	public String festival_icon;
	public String schoolId;

	@Override
	public int compareTo(CacheHomeMenu another) {
		if(user_order==another.user_order){
			if (server_order > another.server_order) {
				return 1;
			} else if (server_order < another.server_order) {
				return -1;
			}
		}else{
			if (user_order > another.user_order) {
				return 1;
			} else if (user_order < another.user_order) {
				return -1;
			}
		}
		return 0;
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, HomeMenu element) {
		if (values == null) {
			values = new ContentValues();
		}
		parserElement(element);
		MessageContent.putContentValuesNotNull(values,"_id",id);
		MessageContent.putContentValuesNotNull(values,"_name",name);
		MessageContent.putContentValuesNotNull(values,"_icon",icon);
		MessageContent.putContentValuesNotNull(values, "_server_position", server_order);
		// After parserElement receives a non-null element, user_order is 0, so this column is left
		// out of values; it is written only when the element is null and the field already holds a
		// positive value.
		if (user_order>00) {
			MessageContent.putContentValuesNotNull(values, "_user_position", user_order);
		}
		MessageContent.putContentValuesNotNull(values, "_direct", android);
		MessageContent.putContentValuesNotNull(values, "_type", type);
		MessageContent.putContentValuesNotNull(values, "_school_id", schoolId);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index;
			if ((index = cursor.getColumnIndex("_id")) != -1) {
				id = cursor.getLong(index);
			}
			if ((index = cursor.getColumnIndex("_name")) != -1) {
				this.name = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_icon")) != -1) {
				this.icon = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_direct")) != -1) {
				this.android = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_server_position")) != -1) {
				this.server_order = cursor.getInt(index);
			}
			if ((index = cursor.getColumnIndex("_user_position")) != -1) {
				this.user_order = cursor.getInt(index);
			}
			if ((index = cursor.getColumnIndex("_type")) != -1) {
				this.type = cursor.getInt(index);
			}
			if ((index = cursor.getColumnIndex("_school_id")) != -1) {
				this.schoolId = cursor.getString(index);
			}
		}
	}

	@Override
	public boolean parserElement(HomeMenu element) {
		if (element != null) {
			if (element.id != null) {
				id = element.id;
			}
			if (element.name != null) {
				name = element.name;
			}
			if (element.icon != null) {
				icon = element.icon;
			}
			if (element.android != null) {
				android = element.android;
			}
			server_order = element.order;
			type = element.type;
			schoolId = element.schoolId;
			user_order = 0;//0表示没有被用户移位过
		}
		return true;
	}
}
