/*
 * Records which display area a space message belongs to, keyed by message id and owner.
 * isSpaceArea derives the area from a message's type and subtype. fillContentValues stores only
 * id, area and owner. fromCursor also passes the same row to a nested CacheSpaceMessage, so one
 * query fills both objects.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.SpaceMessage;

public class CacheSpaceArea implements CacheElement<SpaceMessage> {
	private static final long serialVersionUID = 6184949568796508812L;
	public static final int AREA_NONE = -1;
	public static final int AREA_CHALLENGE = 1;
	public static final int AREA_DOUBLE = 2;
	public static final int AREA_SPACE_RANK = 3;
	public static final int AREA_DOUBLE_RANK = 4;
	public static final int AREA_GROUP_MESSAGE = 5;
	public static final int AREA_COLLEGE = 7;
	public static final int AREA_ACTIVITY_COMMENT = 8;

	public String id;// 消息ID
	public int area;// 所属区域
	public String owner;// 本用户的userId
	/**
	 * Filled only by fromCursor; fillContentValues and parserElement do not touch it.
	 */
	public CacheSpaceMessage cacheSpace = new CacheSpaceMessage();

	/**
	 * Returns an AREA_ constant: type 5 with subtype 2004 gives AREA_GROUP_MESSAGE (5), type 4
	 * with subtype 0 gives AREA_COLLEGE (7), and type 4 with subtype 1706 gives
	 * AREA_ACTIVITY_COMMENT (8). Any other pair, such as type 4 with subtype 1, falls through to
	 * AREA_NONE (-1).
	 */
	public static int isSpaceArea(int type, int subType) {
		switch (type) {
		case 5:
			if (2004 == subType)
				return CacheSpaceArea.AREA_GROUP_MESSAGE;
			break;
		case 4:
			if (0 == subType) {
				return CacheSpaceArea.AREA_COLLEGE;
			} else if (1706 == subType) {
				return CacheSpaceArea.AREA_ACTIVITY_COMMENT;
			}
			break;
		default:
			break;
		}
		return CacheSpaceArea.AREA_NONE;
	}

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, SpaceMessage parserElement) {
		if (contentValues == null) {
			contentValues = new ContentValues();
		}
		parserElement(parserElement);
		MessageContent.putContentValuesNotNull(contentValues, "_id",
				(id != null) ? id : null);
		MessageContent.putContentValuesNotNull(contentValues, "_area",
				area);
		MessageContent.putContentValuesNotNull(contentValues, "_owner",
				(owner != null) ? owner : null);
		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index = cursor.getColumnIndex("_id");
			if (index != -1) {
				id = cursor.getString(index);
			}
			index = cursor.getColumnIndex("_area");
			if (index != -1) {
				area = cursor.getInt(index);
			}
			index = cursor.getColumnIndex("_owner");
			if (index != -1)
				owner = cursor.getString(index);
			cacheSpace.fromCursor(cursor);
		}
	}

	@Override
	public boolean parserElement(SpaceMessage spaceMessage) {
		if (spaceMessage != null) {
			if (spaceMessage.getId() != null) {
				id = spaceMessage.getId();
			}
			// An area of 0 counts as unset and keeps the current value; area is a primitive, so it
			// also starts at 0.
			if (spaceMessage.area != 0) {
				area = spaceMessage.area;
			}
			if (spaceMessage.owner != null) {
				owner = spaceMessage.owner;
			}
			return true;
		}
		return false;
	}
}
