/*
 * Maps a circle between the server's SchoolCommunity, ContentValues and a Cursor row, and says
 * whether the user may edit its banner. parserElement copies the server fields and derives the
 * mentioned flag. fillContentValues parses an optional community first, then writes the fields
 * through putContentValuesNotNull and the flag as 0 or 1. fromCursor reads each column back and
 * leaves null where a column is absent. Identity is the circle id alone.
 */
package com.teltano.loochadroid.circle.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.model.server.SchoolCommunity;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * A circle as the circle lists show it: name, logo, the latest message, how many messages there
 * are and how many the user has read (floors), the members and tasks, and the user's privilege in
 * it (verifyState: Integer.MAX_VALUE for the owner, 116 for a manager).
 */
public class CircleItem implements CacheElement<SchoolCommunity> {
	public String id;
	/**
	 * parserElement does not set schoolGroupId, countTips, lastMessageTime, time or
	 * bannerMessageId. They keep whatever a caller or fromCursor put there.
	 */
	public String schoolGroupId;
	public String name;
	public String logo;
	public String description;
	public String userName;
	public String latestContent;
	public boolean mentioned;
	public String verifyState;
	public String noticeCount;
	public String readCount;
	public String countTips;
	public String lastMessageTime;
	public String lastMessageId;
	public String time;
	public String bannerMessageId;
	public String memberCount;
	public String memberLimit;
	public String allTaskNumber;
	public String doneTaskNumber;

	/** The owner and the managers may put up the circle's banner. */
	public boolean canEditBanner() {
		// verifyState is compared as text, so the privilege must be stored as the decimal string,
		// for the owner "2147483647". A null state matches neither value and gives false.
		return TextUtils.equals(verifyState, String.valueOf(Integer.MAX_VALUE))
				|| TextUtils.equals(verifyState, String.valueOf(SchoolCommunity.PRIVILEGE_GROUP_ADMIN));
	}

	@Override
	public boolean equals(Object o) {
		// Items are equal by id alone, so two items with null ids are equal. hashCode matches this
		// by using 0 for a null id.
		return o instanceof CircleItem && TextUtils.equals(id, ((CircleItem) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean parserElement(SchoolCommunity community) {
		if (community == null) {
			return false;
		}
		// The enterprise id wins when the server sends one; getId() is only the fallback.
		id = community.enterpriseId != null ? community.enterpriseId : community.getId();
		name = community.name;
		logo = community.logo;
		description = community.desc;
		userName = community.userName;
		latestContent = community.message;
		lastMessageId = community.messageId;
		verifyState = community.privilege;
		noticeCount = community.lastFloor;
		// readCount keeps the raw read floor. The mentioned flag compares it with the at floor as
		// longs: at 12 and read 10 gives true, at 10 and read 10 gives false.
		readCount = community.readFloor;
		// the user is mentioned in a message newer than the last one read
		mentioned = ConvertUtil.stringToLong(community.atFloor) > ConvertUtil.stringToLong(community.readFloor);
		memberCount = community.memberCount;
		memberLimit = community.maxMember;
		allTaskNumber = community.allTask;
		doneTaskNumber = community.finishTask;
		return true;
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, SchoolCommunity community) {
		if (community != null) {
			parserElement(community);
		}
		if (values == null) {
			values = new ContentValues();
		}
		// Written under _id, the key fromCursor reads, so the circle id is the row's _id.
		MessageContent.putContentValuesNotNull(values, "_id", id);
		MessageContent.putContentValuesNotNull(values, "_school_group_id", schoolGroupId);
		MessageContent.putContentValuesNotNull(values, "_name", name);
		MessageContent.putContentValuesNotNull(values, "_logo", logo);
		MessageContent.putContentValuesNotNull(values, "_description", description);
		MessageContent.putContentValuesNotNull(values, "_user_name", userName);
		MessageContent.putContentValuesNotNull(values, "_latest_content", latestContent);
		// Stored as 1 or 0. fromCursor reads it as text and turns any non-zero number back into
		// true.
		values.put("_mentioned", mentioned ? 1 : 0);
		MessageContent.putContentValuesNotNull(values, "_verify_state", verifyState);
		MessageContent.putContentValuesNotNull(values, "_notice_count", noticeCount);
		MessageContent.putContentValuesNotNull(values, "_read_count", readCount);
		MessageContent.putContentValuesNotNull(values, "_count_tips", countTips);
		MessageContent.putContentValuesNotNull(values, "_last_message_time", lastMessageTime);
		MessageContent.putContentValuesNotNull(values, "_last_message_id", lastMessageId);
		MessageContent.putContentValuesNotNull(values, "_time", time);
		MessageContent.putContentValuesNotNull(values, "_banner_message_id", bannerMessageId);
		MessageContent.putContentValuesNotNull(values, "_member_count", memberCount);
		MessageContent.putContentValuesNotNull(values, "_member_limit", memberLimit);
		MessageContent.putContentValuesNotNull(values, "_all_task", allTaskNumber);
		MessageContent.putContentValuesNotNull(values, "_done_task", doneTaskNumber);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		id = get(cursor, "_id");
		schoolGroupId = get(cursor, "_school_group_id");
		name = get(cursor, "_name");
		logo = get(cursor, "_logo");
		description = get(cursor, "_description");
		userName = get(cursor, "_user_name");
		latestContent = get(cursor, "_latest_content");
		// A stored 1 becomes true and a stored 0 becomes false.
		mentioned = ConvertUtil.stringToInt(get(cursor, "_mentioned")) != 0;
		verifyState = get(cursor, "_verify_state");
		noticeCount = get(cursor, "_notice_count");
		readCount = get(cursor, "_read_count");
		countTips = get(cursor, "_count_tips");
		lastMessageTime = get(cursor, "_last_message_time");
		lastMessageId = get(cursor, "_last_message_id");
		time = get(cursor, "_time");
		bannerMessageId = get(cursor, "_banner_message_id");
		memberCount = get(cursor, "_member_count");
		memberLimit = get(cursor, "_member_limit");
		allTaskNumber = get(cursor, "_all_task");
		doneTaskNumber = get(cursor, "_done_task");
	}

	/**
	 * Returns null for a column the cursor lacks, so a query with fewer columns still loads
	 * without throwing.
	 */
	private static String get(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? null : cursor.getString(index);
	}
}
