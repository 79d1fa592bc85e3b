/*
 * Binds personal chat rows by reading each row into a CachePersonalMessage through the base class
 * cache. The sender is chosen by the holder's view type: the logged-in user for type 1, the
 * message's other party otherwise. Both the row view and its content view are tagged with the
 * message, so the base long-click handler can find it from either one. The time subtitle compares
 * this row with the previous one, and that step leaves the cursor on the previous row.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CachePersonalMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.utils.ConvertUtil;

/**
 * The messages of a personal chat (rows of _personal_messages): the user's own on the right, the
 * other user's on the left, each bound from its CachePersonalMessage.
 */
public class PersonalMessageAdapter extends BaseChatMessageAdapter {

	public PersonalMessageAdapter(Context context, ViewGroup container) {
		super(context, container);
	}

	/** The user's own messages are the ones sent (direction "true"). */
	@Override
	protected boolean isTextMessage(Cursor cursor) {
		// The _direction column is stored as a string and converted with
		// ConvertUtil.stringToBoolean.
		return ConvertUtil.stringToBoolean(cursor.getString(cursor.getColumnIndex("_direction")));
	}

	@Override
	protected void bindSubtitle(Cursor cursor, TextView subtitleView) {
		long time = cursor.getLong(cursor.getColumnIndex("_time"));
		// The direction boolean is passed to showTimeIfNeeded as a string; on the first row the
		// cursor does not move, so the row is compared with itself, with the same time and type.
		String type = String.valueOf(isTextMessage(cursor));
		if (!cursor.isFirst()) {
			cursor.moveToPrevious();
		}
		showTimeIfNeeded(subtitleView, time, type, cursor.getLong(cursor.getColumnIndex("_time")),
				String.valueOf(isTextMessage(cursor)));
	}

	@Override
	public CacheElement createElement(Cursor cursor) {
		CachePersonalMessage message = new CachePersonalMessage();
		message.fromCursor(cursor);
		return message;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Rows that bindExtraInfo handles return early and get no message data or tags.
		if (bindExtraInfo(view, context, cursor)) {
			return;
		}
		// The cache is looked up by cursor position, so it must belong to the same cursor; a null
		// means the row could not be read, and the view is left as it was.
		CachePersonalMessage message = (CachePersonalMessage) getCacheElement(cursor.getPosition());
		if (message == null) {
			return;
		}
		view.setTag(com.teltano.loochadroid.circle.R.id.cache_element, message);
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		holder.contentView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, message);
		CacheUser sender;
		if (holder.viewType == 1) {
			User me = LoochaCookie.getLoginUser();
			// With no cached login user, the name and avatar are null but the id from LoochaCookie
			// is still used.
			sender = new CacheUser(LoochaCookie.getLoochaUserId(), me == null ? null : me.name, me == null ? null : me.avatar);
			// Status 1 shows the icon; any other value hides it but keeps its space, since
			// INVISIBLE rather than GONE is used.
			holder.statusIcon.setVisibility(message.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
		} else {
			sender = new CacheUser(message.otherId, message.otherName, message.otherAvatar);
		}
		holder.avatarView.setCacheUser(sender);
		bindMessageContent(holder, message.messageId, message.message_content, sender, message.getStatus());
		// last: it moves the cursor to the row before
		bindSubtitle(cursor, holder.timeView);
	}

	/** A personal message row has no click action of its own; its parts handle their clicks. */
	@Override
	public void onClick(View v) {
	}
}
