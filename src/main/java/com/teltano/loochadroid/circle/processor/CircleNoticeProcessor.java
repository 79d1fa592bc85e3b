/*
 * Mirrors the user's circle notices into the notices table and tracks which are read. getNotices
 * pages notices in from the server with replace-on-conflict. replyNotice, handleJoinFailure and
 * submitNotices all change the local _read flag through setRead. countNotices and saveNoticeState
 * share a per-list counter in preferences, under the name listName + "_" + key, to work out how
 * many notices are new. Every table write notifies NOTICES_URI.
 */
package com.teltano.loochadroid.circle.processor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.circle.cache.CircleNoticeCache;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.CommunityNotice;
import com.teltano.loochadroid.model.server.CommunityNotices;
import com.teltano.loochadroid.model.server.CommunityResponse;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;

/**
 * The circle notices (join requests and answers, verifications, task and info notices): read from
 * the circle server into the notices table (CircleChatContract.NOTICES_URI), answered, and marked
 * read.
 */
public class CircleNoticeProcessor {

	/** Reads a page of notices into the notices table. */
	public CommunityNotices getNotices(String pageIndex) throws ConnectException, HttpException, HttpRequestStatusException {
		CommunityResponse response = NewBaseProcessor.queryFromCloud(CommunityProcessor.params(), CircleUrls.COMMUNITY_NOTICES,
				CommunityProcessor.query("index", pageIndex), CommunityResponse.class);
		if (response == null || response.cnotices == null) {
			return null;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			for (CommunityNotice notice : response.cnotices.getList()) {
				// CONFLICT_REPLACE on the _id primary key makes fetching a page again overwrite
				// its rows instead of failing. Notices missing from the page are left in the
				// table.
				db.insertWithOnConflict(CircleChatContract.TABLE_NOTICES, null, new CircleNoticeCache().toContentValues(null, notice),
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		CommunityProcessor.notifyChange(CircleChatContract.NOTICES_URI);
		// Returns the server's list as received, not rows read back from the table.
		return response.cnotices;
	}

	private void setRead(String noticeId, boolean read) {
		ContentValues values = new ContentValues();
		// _read is a TEXT column holding "true" or "false" as String.valueOf writes them, so
		// anything filtering on it must compare those strings.
		values.put("_read", String.valueOf(read));
		DatabaseManager.getInstance().getWritableDatabase().update(CircleChatContract.TABLE_NOTICES, values, "_id=?",
				new String[]{noticeId});
		CommunityProcessor.notifyChange(CircleChatContract.NOTICES_URI);
	}

	/**
	 * Answers a join request (selectType 0 agrees, 2 refuses); the notice is then handled.
	 */
	public void replyNotice(String communityId, String publisherId, String noticeId, String selectType)
			throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(CommunityProcessor.params("community_id", communityId), CircleUrls.COMMUNITY_NOTICE_REPLY,
				CommunityProcessor.query("publisher_id", publisherId, "notice_id", noticeId, "select_type", selectType),
				BaseServerResponse.class);
		// Reached only when the post returns without throwing; a failed reply leaves _read
		// unchanged.
		setRead(noticeId, true);
	}

	/** An answer that failed leaves its notice to be answered again. */
	public void handleJoinFailure(String noticeId) {
		// Writes "false" back into _read for this notice.
		setRead(noticeId, false);
	}

	/** Tells the server which notices were read, and keeps them read. */
	public void submitNotices(CommunityNotices notices) {
		// A failed post is only logged. The loop below still runs, so the notices are marked read
		// locally even when the server was not told.
		try {
			NewBaseProcessor.postToCloud(CommunityProcessor.params(), CircleUrls.COMMUNITY_NOTICES_READ, notices, BaseServerResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each setRead is its own update and notification, so n notices cause n NOTICES_URI
		// notifications.
		for (CommunityNotice notice : notices.getList()) {
			setRead(notice.getId(), true);
		}
	}

	/**
	 * The notices in the table that are newer than those already counted under key: the count
	 * kept for the key (saveNoticeState) is the number of rows skipped, counted in the order
	 * given, from offset on.
	 */
	public int countNotices(String listName, String table, String orderColumn, String order, int offset, String key) {
		// The counter defaults to 0 when nothing has been saved yet under listName + "_" + key.
		int counted = PreferenceUtil.getInt(AppContext.getInstance(), listName + "_" + key, null, 0);
		// Only the row count is used below, so the projection and ordering do not change the
		// number returned.
		Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query(table, new String[]{"_id"}, null, null, null, null,
				orderColumn + " " + order);
		if (cursor == null) {
			return 0;
		}
		try {
			// Example: 30 rows, offset 5 and a saved count of 20 give 30 - 5 - 20 = 5. A saved
			// count larger than what remains is clamped to 0 instead of going negative.
			return Math.max(0, cursor.getCount() - offset - counted);
		} finally {
			cursor.close();
		}
	}

	public void saveNoticeState(String listName, String key, String value) {
		// value must parse as an int; otherwise NumberFormatException is thrown and nothing is
		// stored.
		PreferenceUtil.putInt(AppContext.getInstance(), listName + "_" + key, Integer.parseInt(value), null);
	}
}
