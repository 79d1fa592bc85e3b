package com.teltano.loochadroid.circle.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.model.server.CommunityMAttach;
import com.teltano.loochadroid.model.server.MAttach;

/**
 * The content of one circle chat message (its attachment): text in m, media in src with its
 * size and duration, the kind in the type bits. Stored in the "_attach_" columns of the chat
 * table.
 */
public class CircleMessage extends CommunityMAttach {

	/** The kinds this client shows; a message with any other bit asks the user to update. */
	private static final long KNOWN_TYPES = ATTACH_MSG | ATTACH_IMG | ATTACH_VIDEO | ATTACH_AUDIO | ATTACH_VOICE
			| ATTACH_DYNAMIC_EMOJI | ATTACH_BONUS | ATTACH_COMMUNITY_TASK;

	/**
	 * True when type has a bit outside KNOWN_TYPES. A type of 0 or less is never an update
	 * message, whatever its bits. ATTACH_IMG alone gives false, and ATTACH_MSG plus any unknown
	 * bit gives true.
	 */
	public static boolean isUpdateMessage(long type) {
		return type > 0 && (type & ~KNOWN_TYPES) != 0;
	}

	/** Copies an attachment sent by the server. */
	public void fromAttach(MAttach attach) {
		if (attach == null) {
			return;
		}
		type = attach.type;
		id = attach.id;
		m = attach.m;
		src = attach.src;
		name = attach.name;
		width = attach.width;
		height = attach.height;
		duration = attach.duration;
		link = attach.link;
		if (attach instanceof CommunityMAttach) {
			price = ((CommunityMAttach) attach).price;
			count = ((CommunityMAttach) attach).count;
		}
	}

	/**
	 * price and count are not written to the columns, so they do not come back from fromCursor.
	 */
	public ContentValues toContentValues(ContentValues values) {
		if (values == null) {
			values = new ContentValues();
		}
		values.put("_attach_type", type);
		MessageContent.putContentValuesNotNull(values, "_attach_id", id);
		MessageContent.putContentValuesNotNull(values, "_attach_m", m);
		MessageContent.putContentValuesNotNull(values, "_attach_src", src);
		MessageContent.putContentValuesNotNull(values, "_attach_name", name);
		MessageContent.putContentValuesNotNull(values, "_attach_width", width);
		MessageContent.putContentValuesNotNull(values, "_attach_height", height);
		MessageContent.putContentValuesNotNull(values, "_attach_duration", duration);
		MessageContent.putContentValuesNotNull(values, "_attach_link", link);
		return values;
	}

	/**
	 * A missing column keeps the field's current value instead of clearing it, unlike CircleItem.
	 */
	public void fromCursor(Cursor cursor) {
		int index = cursor.getColumnIndex("_attach_type");
		if (index != -1) {
			type = cursor.getLong(index);
		}
		id = getString(cursor, "_attach_id", id);
		m = getString(cursor, "_attach_m", m);
		src = getString(cursor, "_attach_src", src);
		name = getString(cursor, "_attach_name", name);
		width = getString(cursor, "_attach_width", width);
		height = getString(cursor, "_attach_height", height);
		duration = getString(cursor, "_attach_duration", duration);
		link = getString(cursor, "_attach_link", link);
	}

	private static String getString(Cursor cursor, String column, String old) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? old : cursor.getString(index);
	}
}
