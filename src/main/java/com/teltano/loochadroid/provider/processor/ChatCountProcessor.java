package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.IConversation;

/**
 * The conversation list ("_conversations"): one row per chat (a friend, a group, a chat room, a
 * notice...), keyed by the chat's id and its category (CacheConversation.CATEGORY_*), with its
 * last message and unread count.
 */
public interface ChatCountProcessor {

	/** Changes the row of a chat if it is listed. */
	void updateChat(String id, int category, ContentValues values, SQLiteDatabase db);

	void updateConversation(String id, int category, ContentValues values, SQLiteDatabase db);

	void updateRecord(String id, int category, ContentValues values, SQLiteDatabase db);

	/** Changes the row of a chat, or lists the chat when it is not listed yet. */
	void saveConversation(String id, int category, ContentValues values, SQLiteDatabase db);

	/** Changes the row of a chat whose last message is the given one. */
	void updateChatMessage(String id, int category, String messageId, ContentValues values);

	void updateMessage(String id, int category, String messageId, ContentValues values);

	void updateCachedMessage(String id, int category, String messageId, ContentValues values);

	/** Marks every message of a chat read. */
	void clearUnread(String id, int category, SQLiteDatabase db);

	void clearUnreadCount(String id, int category, SQLiteDatabase db);

	/**
	 * Takes no database from the caller, unlike clearUnread, so it cannot join the caller's
	 * transaction.
	 */
	void markRead(String id, int category);

	/** Removes a chat from the list. */
	void deleteChat(String id, int category);

	/**
	 * Unlike deleteChat, this uses the caller's database and so runs inside any transaction it
	 * holds.
	 */
	void removeConversation(String id, int category, SQLiteDatabase db);

	/** Lists (or refreshes) the chat that the object stands for. */
	void saveChatRoom(CacheChatRoom room, SQLiteDatabase db);

	void saveRoom(CacheChatRoom room, SQLiteDatabase db);

	/**
	 * Brings the row of a friend's chat in line with the friend's data.
	 */
	void updateFromFriend(CacheFriend friend, SQLiteDatabase db);

	/**
	 * Records the notice as the last message of its conversation.
	 */
	void updateLatestNotice(IConversation notice);

	/** Tells the conversation list and the unread counts that they changed. */
	void notifyChange();

	void notifyChanged();

	void notifyCountChanged();

	void refresh();

	void refreshCount();

	void refreshUnreadCount();
}
