/*
 * Maps one circle member between the server's GMember, ContentValues for the members table, and a
 * Cursor row. parserElement copies the user and privilege. fillContentValues parses an optional
 * GMember first and then writes the fields. fromCursor reads them back by column name.
 */
package com.teltano.loochadroid.circle.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.model.server.GMember;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * One member of a circle in the members table: the user, and the role (privilege) held in the
 * circle: Integer.MAX_VALUE the owner, 116 a manager, 52 an ordinary member.
 */
public class ApplyItem implements CacheElement<GMember> {
	public String communityId;
	public String userId;
	public String name;
	public String avatar;
	public String templateId;
	private int role;

	public int getRole() {
		return role;
	}

	@Override
	public boolean parserElement(GMember member) {
		// A member without its user is rejected, and every field keeps its earlier value.
		if (member == null || member.member == null) {
			return false;
		}
		UserEntity user = member.member;
		userId = user.id;
		name = user.name;
		avatar = user.avatar;
		// The circle id comes from the member's group_id.
		communityId = member.group_id;
		role = ConvertUtil.stringToInt(member.privilege);
		return true;
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, GMember member) {
		if (member != null) {
			parserElement(member);
		}
		if (values == null) {
			values = new ContentValues();
		}
		MessageContent.putContentValuesNotNull(values, "_community_id", communityId);
		MessageContent.putContentValuesNotNull(values, "_user_id", userId);
		MessageContent.putContentValuesNotNull(values, "_name", name);
		MessageContent.putContentValuesNotNull(values, "_avatar", avatar);
		// parserElement never sets templateId, so it is written only when a caller set it or
		// fromCursor read it.
		MessageContent.putContentValuesNotNull(values, "_template_id", templateId);
		// role is a primitive and is always written, 0 when nothing was parsed.
		values.put("_role", role);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// There is no -1 check on getColumnIndex here, so the cursor must contain every column
		// this method reads.
		communityId = cursor.getString(cursor.getColumnIndex("_community_id"));
		userId = cursor.getString(cursor.getColumnIndex("_user_id"));
		name = cursor.getString(cursor.getColumnIndex("_name"));
		avatar = cursor.getString(cursor.getColumnIndex("_avatar"));
		templateId = cursor.getString(cursor.getColumnIndex("_template_id"));
		role = cursor.getInt(cursor.getColumnIndex("_role"));
	}
}
