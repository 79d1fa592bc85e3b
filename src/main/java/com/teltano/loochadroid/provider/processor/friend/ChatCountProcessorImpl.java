/*
 * Writes the rows of "_conversations", each picked out by its id together with its category, and
 * announces the changes. Most interface methods are aliases that lead to updateChat,
 * updateChatMessage, clearUnread, saveConversation or removeConversation. Methods that take a
 * database leave the announcement to the caller; markRead and updateLatestNotice announce for
 * themselves through notifyChange, which signals the conversation URI and then the message notice
 * URI. deleteChat removes the row without notifying.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.cachebean.CacheConversation;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.IConversation;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;

/**
 * Keeps the rows of "_conversations", the list of chats shown on the message tab.
 */
public class ChatCountProcessorImpl implements ChatCountProcessor {

	private static final String TABLE = "_conversations";
	/**
	 * Both columns are needed because the same id may stand under more than one category.
	 */
	private static final String WHERE = "_id=? AND _category=?";

	/**
	 * The category goes in as text because SQLite selection arguments are strings; id "7" with
	 * category 2 gives {"7", "2"}.
	 */
	private static String[] key(String id, int category) {
		return new String[]{id, String.valueOf(category)};
	}

	@Override
	public void updateChat(String id, int category, ContentValues values, SQLiteDatabase db) {
		// When no row matches, nothing is written and no row is created.
		db.update(TABLE, values, WHERE, key(id, category));
	}

	@Override
	public void updateConversation(String id, int category, ContentValues values, SQLiteDatabase db) {
		updateChat(id, category, values, db);
	}

	@Override
	public void updateRecord(String id, int category, ContentValues values, SQLiteDatabase db) {
		updateChat(id, category, values, db);
	}

	@Override
	public void saveConversation(String id, int category, ContentValues values, SQLiteDatabase db) {
		// Update first and insert only when no row was changed, so an existing conversation keeps
		// its row and a new one gets exactly one.
		if (db.update(TABLE, values, WHERE, key(id, category)) == 0) {
			// A copy, so the caller's values are not given _id and _category.
			ContentValues row = new ContentValues(values);
			row.put("_id", id);
			row.put("_category", category);
			db.insert(TABLE, null, row);
		}
	}

	@Override
	public void updateChatMessage(String id, int category, String messageId, ContentValues values) {
		// Also matches _original_id, so the row changes only while its _original_id equals
		// messageId; otherwise the update touches nothing.
		DatabaseManager.getInstance().getWritableDatabase().update(TABLE, values,
				"_id=? AND _category=? AND _original_id=?", new String[]{id, String.valueOf(category), messageId});
	}

	@Override
	public void updateMessage(String id, int category, String messageId, ContentValues values) {
		updateChatMessage(id, category, messageId, values);
	}

	@Override
	public void updateCachedMessage(String id, int category, String messageId, ContentValues values) {
		updateChatMessage(id, category, messageId, values);
	}

	@Override
	public void clearUnread(String id, int category, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("_unread", 0);
		// Clearing unread also resets the mention flag, so both badges go together.
		values.put("_at_flag", CacheConversation.FLAG_AT_NO);
		db.update(TABLE, values, WHERE, key(id, category));
	}

	@Override
	public void clearUnreadCount(String id, int category, SQLiteDatabase db) {
		clearUnread(id, category, db);
	}

	@Override
	public void markRead(String id, int category) {
		// Uses the shared writable database and notifies afterwards, unlike clearUnread.
		clearUnread(id, category, DatabaseManager.getInstance().getWritableDatabase());
		notifyChange();
	}

	@Override
	public void deleteChat(String id, int category) {
		removeConversation(id, category, DatabaseManager.getInstance().getWritableDatabase());
	}

	@Override
	public void removeConversation(String id, int category, SQLiteDatabase db) {
		db.delete(TABLE, WHERE, key(id, category));
	}

	private void save(IConversation source, SQLiteDatabase db) {
		CacheConversation conversation = source.createConversation();
		// The conversation built by the source gives the key and the column values;
		// saveConversation then inserts it or updates it.
		saveConversation(conversation.id, conversation.category, conversation.fillContentValues(null, null), db);
	}

	@Override
	public void saveChatRoom(CacheChatRoom room, SQLiteDatabase db) {
		save(room, db);
	}

	@Override
	public void saveRoom(CacheChatRoom room, SQLiteDatabase db) {
		save(room, db);
	}

	@Override
	public void updateFromFriend(CacheFriend friend, SQLiteDatabase db) {
		CacheConversation conversation = friend.createConversation();
		// A friend's change only updates an existing conversation and never inserts one.
		updateChat(conversation.id, conversation.category, conversation.fillContentValues(null, null), db);
	}

	@Override
	public void updateLatestNotice(IConversation notice) {
		save(notice, DatabaseManager.getInstance().getWritableDatabase());
		notifyChange();
	}

	@Override
	public void notifyChange() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_CONVERSATION, null);
		// The unread notice URI is signalled right after the conversation list, so both views
		// reload together.
		refreshUnreadCount();
	}

	@Override
	public void notifyChanged() {
		notifyChange();
	}

	@Override
	public void notifyCountChanged() {
		notifyChange();
	}

	@Override
	public void refresh() {
		notifyChange();
	}

	@Override
	public void refreshCount() {
		refreshUnreadCount();
	}

	@Override
	public void refreshUnreadCount() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_MESSAGE_NOTICE, null);
	}
}
