/*
 * Maps one chat message between the server's CommunityMessage, ContentValues and a Cursor row,
 * with its content held in a CircleMessage. parserElement copies a server message and marks it
 * sent. fillContentValues parses an optional message first, then writes the row and lets
 * CircleMessage.toContentValues add the content. fromCursor reads back each column the cursor has
 * and skips absent ones.
 */
package com.teltano.loochadroid.circle.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.model.server.CommunityMessage;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a circle's chat: who sent it, when, its send state, and its content. Rows sent from
 * this device are stored before the server has them (state -1 while sending, 1 when the send
 * failed, 0 once sent).
 */
public class CircleMembersRequest implements CacheElement<CommunityMessage> {

	/**
	 * Send states stored in the _state column. A message parsed from the server is always
	 * STATE_SENT.
	 */
	public static final int STATE_SENT = 0;
	public static final int STATE_FAILED = 1;
	public static final int STATE_SENDING = -1;

	/** The row id in the chat table. */
	public long id;
	/** The server's id of the message; null until it is sent. */
	public String messageId;
	public String communityId;
	public String userId;
	public String userName;
	public String userAvatar;
	/**
	 * Parsed from the server's time string by ConvertUtil.stringToLong.
	 */
	public long time;
	public int state;
	/**
	 * Created with the object, so parserElement and fromCursor can fill it without a null check.
	 */
	public CircleMessage circleMessage = new CircleMessage();
	private List<Long> mentionedUserIds;

	public int getSendState() {
		return state;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setMentionedUserIds(List<Long> ids) {
		// Copies the list, so later changes to the caller's list do not reach the stored ids. A
		// null argument throws.
		this.mentionedUserIds = new ArrayList<Long>(ids);
	}

	public List<Long> getMentionedUserIds() {
		return mentionedUserIds;
	}

	@Override
	public boolean parserElement(CommunityMessage message) {
		if (message == null) {
			return false;
		}
		messageId = message.messageId;
		communityId = message.communityId;
		// userId is the sender and comes from the message's id field; messageId holds the
		// message's own id.
		userId = message.id;
		userName = message.name;
		userAvatar = message.avatar;
		time = ConvertUtil.stringToLong(message.time);
		// Anything parsed from the server is marked sent, replacing a sending or failed state.
		state = STATE_SENT;
		if (message.attach != null) {
			circleMessage.fromAttach(message.attach);
		}
		return true;
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, CommunityMessage message) {
		if (message != null) {
			parserElement(message);
		}
		if (values == null) {
			values = new ContentValues();
		}
		MessageContent.putContentValuesNotNull(values, "_message_id", messageId);
		MessageContent.putContentValuesNotNull(values, "_community_id", communityId);
		MessageContent.putContentValuesNotNull(values, "_user_id", userId);
		MessageContent.putContentValuesNotNull(values, "_user_name", userName);
		MessageContent.putContentValuesNotNull(values, "_user_avatar", userAvatar);
		values.put("_time", time);
		values.put("_state", state);
		// Stored comma-separated, so ids 3 and 7 become "3,7". With no ids set the column is left
		// out.
		if (mentionedUserIds != null) {
			values.put("_mentioned", TextUtils.join(",", mentionedUserIds));
		}
		circleMessage.toContentValues(values);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// Every column is optional here. A missing one keeps the field's current value, so a query
		// with fewer columns loads without error.
		int index = cursor.getColumnIndex("_id");
		if (index != -1) {
			id = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_message_id");
		if (index != -1) {
			messageId = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_community_id");
		if (index != -1) {
			communityId = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_user_id");
		if (index != -1) {
			userId = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_user_name");
		if (index != -1) {
			userName = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_user_avatar");
		if (index != -1) {
			userAvatar = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_time");
		if (index != -1) {
			time = cursor.getLong(index);
		}
		index = cursor.getColumnIndex("_state");
		if (index != -1) {
			state = cursor.getInt(index);
		}
		// The content is read last from the same row, by CircleMessage itself.
		circleMessage.fromCursor(cursor);
	}
}
