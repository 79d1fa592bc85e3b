/*
 * A single shared instance hands out two stateless helpers that work on the default user database
 * directly rather than through the content provider. CircleStorage reads and updates the kept
 * circle rows, and ChatStorage reads a circle's chat. Changes to the circles notify CIRCLES_URI,
 * so cursors registered on it reload.
 */
package com.teltano.loochadroid.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.circle.cache.CircleRead;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.database.DatabaseManager;

/**
 * The stores that the circle screens read and write directly: the kept circles of the user and
 * their chats.
 */
public class UiStorageFactory {

	/**
	 * Created with the class, so getUiStorageFactory never returns null.
	 */
	private static final UiStorageFactory instance = new UiStorageFactory();

	private final CircleStorage circleStorage = new CircleStorage();

	private final ChatStorage chatStorage = new ChatStorage();

	public static UiStorageFactory getUiStorageFactory() {
		return instance;
	}

	public CircleStorage getCircleStorage() {
		return circleStorage;
	}

	public ChatStorage getChatStorage() {
		return chatStorage;
	}

	/** The kept circles ("_circle_item"). */
	public static class CircleStorage {

		/** The kept row of a circle; the caller closes the cursor. */
		public Cursor queryJumpCommunityCircleInfo(String communityId, Context context) {
			// Null columns return every column of the matching row.
			return DatabaseManager.getInstance().getReadableDatabase().query(CircleChatContract.TABLE_CIRCLES, null,
					"_id=?", new String[]{communityId}, null, null, null);
		}

		/** A cache element of the class, filled from the cursor's current row. */
		public Object getPropertyValues(Class<? extends CacheElement> clazz, Cursor cursor) {
			try {
				// newInstance needs a public no-argument constructor; a failure there or in
				// fromCursor is printed and gives null.
				CacheElement element = clazz.newInstance();
				element.fromCursor(cursor);
				return element;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/** Keeps how far the user read the circle's chat. */
		public void updateCircleRead(CircleRead read) {
			ContentValues values = new ContentValues();
			values.put("_read_count", read.getCount());
			values.put("_last_message_time", read.getLastMessageTime());
			values.put("_last_message_id", read.getLast_message_id());
			values.put("_time", read.getTime());
			values.put("_count_tips", read.getTipsCount());
			// Only the read columns change; a circle without a row is left as it is, since update
			// then touches no rows.
			DatabaseManager.getInstance().getWritableDatabase().update(CircleChatContract.TABLE_CIRCLES, values,
					"_id=?", new String[]{read.getCommunityId()});
			// Notifies even when no row matched.
			notifyCircles();
		}
	}

	/** The chats of the circles. */
	public static class ChatStorage {

		/** The kept messages of a circle's chat, oldest first; the caller closes the cursor. */
		public Cursor queryJumpCommunityChat(String communityId, Context context) {
			// Sorted by _time ascending.
			return DatabaseManager.getInstance().getReadableDatabase().query(CircleChatContract.TABLE_CHAT, null,
					"_community_id=?", new String[]{communityId}, null, null, "_time");
		}
	}

	static void notifyCircles() {
		// A null observer means every observer of the uri is told.
		AppContext.getInstance().getContentResolver().notifyChange(CircleChatContract.CIRCLES_URI, null);
	}
}
