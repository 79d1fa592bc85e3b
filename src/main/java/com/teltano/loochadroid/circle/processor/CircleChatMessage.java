/*
 * Moves circle chat messages between the circle server and the local chat table. Each write goes
 * through an insert or update on the writable database and is followed by a change notification on
 * the chat URI. That notification makes observers such as CircleChatPresenter reload their cursor.
 * loadMessages fills the table page by page from the server, saveMessage and saveCircleMessage
 * store single messages, and deleteCircleMessage removes one from both the server and the table.
 */
package com.teltano.loochadroid.circle.processor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.circle.cache.CircleMembersRequest;
import com.teltano.loochadroid.circle.processor.impl.CircleChatConstants;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.BannerResponse;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.CommunityMessage;
import com.teltano.loochadroid.model.server.CommunityMessages;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;

import java.net.ConnectException;

/**
 * The chat of the circles: pages of messages read from the circle server, messages pushed or
 * sent, all kept in the chat table (CircleChatContract.CONTENT_URI).
 */
public class CircleChatMessage {

	/**
	 * Reads a page of a circle's chat from the server into the chat table. Page 0 is the newest.
	 * The page comes back with the circle's announcement (banner) and its count of tasks.
	 */
	public CommunityMessages loadMessages(String pageIndex, String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
		// The limit is PAGE_SIZE, the same size the chat presenter uses to decide whether the
		// local table holds enough rows.
		BannerResponse response = NewBaseProcessor.queryFromCloud(CommunityProcessor.params("community_id", communityId),
				CircleUrls.COMMUNITY_MESSAGES, CommunityProcessor.query("index", pageIndex, "limit", String.valueOf(CircleChatConstants.PAGE_SIZE)),
				BannerResponse.class);
		if (response == null || response.cmessages == null) {
			return null;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// A single transaction makes one page's rows land together. If an insert throws,
		// endTransaction without setTransactionSuccessful rolls the whole page back.
		db.beginTransaction();
		try {
			for (CommunityMessage message : response.cmessages.getList()) {
				// Rows without a community id take the requested one, so the presenter's
				// "_community_id=?" query finds them.
				if (message.communityId == null) {
					message.communityId = communityId;
				}
				insert(db, new CircleMembersRequest().fillContentValues(null, message));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The notification comes after the commit, so observers read the finished page.
		CommunityProcessor.notifyChange(CircleChatContract.CONTENT_URI);
		return response.cmessages;
	}

	private static long insert(SQLiteDatabase db, ContentValues values) {
		// With CONFLICT_REPLACE, a row that collides on a unique key replaces the old row, so
		// reloading a page rewrites those messages rather than failing.
		return db.insertWithOnConflict(CircleChatContract.TABLE_CHAT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Keeps a message that came from the server (a push or a reply). */
	public void saveMessage(CommunityMessage message) {
		if (message == null) {
			return;
		}
		insert(DatabaseManager.getInstance().getWritableDatabase(), new CircleMembersRequest().fillContentValues(null, message));
		CommunityProcessor.notifyChange(CircleChatContract.CONTENT_URI);
	}

	/** Keeps a message made on this device (a notice or one being sent); its row id is set. */
	public void saveCircleMessage(CircleMembersRequest request) {
		ContentValues values = request.fillContentValues(null, null);
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		if (request.id > 0) {
			db.update(CircleChatContract.TABLE_CHAT, values, "_id=?", new String[]{String.valueOf(request.id)});
		} else {
			// The insert's row id is kept, so the next save of this request updates instead of
			// inserting. SQLite returns -1 when the insert fails.
			request.id = insert(db, values);
		}
		CommunityProcessor.notifyChange(CircleChatContract.CONTENT_URI);
	}

	/**
	 * Deletes a chat message: on the circle server when it was sent (it has a message id), then
	 * its row here.
	 */
	public void deleteCircleMessage(CircleMembersRequest request) throws ConnectException, HttpException, HttpRequestStatusException {
		// An unsent message, which has no message id, is only removed locally.
		if (request.messageId != null && request.messageId.length() > 0) {
			NewBaseProcessor.postToCloud(CommunityProcessor.params("community_id", request.communityId), CircleUrls.COMMUNITY_MESSAGE_DELETE,
					CommunityProcessor.query("message_id", request.messageId), BaseServerResponse.class);
		}
		// If the server call throws, this line is not reached and the row stays.
		DatabaseManager.getInstance().getWritableDatabase().delete(CircleChatContract.TABLE_CHAT, "_id=?", new String[]{String.valueOf(request.id)});
		CommunityProcessor.notifyChange(CircleChatContract.CONTENT_URI);
	}
}
