/*
 * Keeps a local copy of each circle's members and searches it. getMembers fetches through
 * CommunityProcessor.getCommunityMembers and rewrites that circle's rows. queryMembers reads only
 * the local table. deleteMember and changeMemberState post to the server first and change the
 * local row only once the post returns without throwing. Every write ends by notifying
 * MEMBERS_URI.
 */
package com.teltano.loochadroid.circle.processor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.circle.cache.ApplyItem;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.GMember;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The members of a circle: read from the circle server into the members table
 * (CircleChatContract.MEMBERS_URI), searched there, removed and promoted.
 */
public class CircleMemberProcessor {

	/** Reads a circle's members and replaces those kept for it. */
	public GMembers getMembers(String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
		// A null answer returns before the database is opened, so the stored members stay as they
		// were.
		GMembers members = ProcessorFactory.getProcessor(CommunityProcessor.class).getCommunityMembers(communityId);
		if (members == null) {
			return null;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// The delete and the inserts share one transaction. If any insert throws, endTransaction
		// runs without setTransactionSuccessful and rolls back the delete too, so the circle is
		// never left half emptied.
		db.beginTransaction();
		try {
			db.delete(CircleChatContract.TABLE_MEMBERS, "_community_id=?", new String[]{communityId});
			for (GMember member : members.getList()) {
				ApplyItem item = new ApplyItem();
				// Members that parserElement rejects are skipped, so the table can hold fewer rows
				// than the server listed. communityId is set after parsing so each row is tied to
				// this circle.
				if (item.parserElement(member)) {
					item.communityId = communityId;
					db.insert(CircleChatContract.TABLE_MEMBERS, null, item.fillContentValues(null, null));
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Notified after the transaction ends, so observers re-query rows that are already
		// committed.
		CommunityProcessor.notifyChange(CircleChatContract.MEMBERS_URI);
		return members;
	}

	/** The members kept for a circle whose name holds the keyword (all of them without one). */
	public List<ApplyItem> queryMembers(String communityId, String keyword) {
		String selection = "_community_id=?";
		String[] args = new String[]{communityId};
		// An empty or null keyword keeps the plain circle filter. Otherwise the keyword is wrapped
		// in % to match anywhere in the name, e.g. "an" matches "Jane". It is bound as an
		// argument, but a % or _ inside it still acts as a LIKE wildcard.
		if (!TextUtils.isEmpty(keyword)) {
			selection += " AND _name LIKE ?";
			args = new String[]{communityId, "%" + keyword + "%"};
		}
		List<ApplyItem> items = new ArrayList<ApplyItem>();
		Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query(CircleChatContract.TABLE_MEMBERS, null, selection,
				args, null, null, "_id");
		// The result is never null: a null cursor gives an empty list. The cursor is closed even
		// if reading a row throws.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ApplyItem item = new ApplyItem();
					item.fromCursor(cursor);
					items.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return items;
	}

	public void deleteMember(String communityId, String userId, String templateId) throws ConnectException, HttpException, HttpRequestStatusException {
		// If this post throws, the method ends here and the local row is kept.
		NewBaseProcessor.postToCloud(CommunityProcessor.params("community_id", communityId), CircleUrls.COMMUNITY_MEMBER_DELETE,
				CommunityProcessor.query("other_user_id", userId, "template_id", templateId), BaseServerResponse.class);
		// Rows are matched on circle and user only; templateId is sent to the server but not used
		// locally.
		DatabaseManager.getInstance().getWritableDatabase().delete(CircleChatContract.TABLE_MEMBERS, "_community_id=? AND _user_id=?",
				new String[]{communityId, userId});
		CommunityProcessor.notifyChange(CircleChatContract.MEMBERS_URI);
	}

	/** Makes a member a manager (role 116) or an ordinary member again (role 52). */
	public void changeMemberState(String communityId, String userId, String templateId, int role)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// The role goes to the server as the privilege query value, in decimal text.
		NewBaseProcessor.postToCloud(CommunityProcessor.params("community_id", communityId), CircleUrls.COMMUNITY_MEMBER_STATE,
				CommunityProcessor.query("other_user_id", userId, "template_id", templateId, "privilege", String.valueOf(role)),
				BaseServerResponse.class);
		android.content.ContentValues values = new android.content.ContentValues();
		// The role is stored exactly as passed; nothing here checks it against the two values
		// named above.
		values.put("_role", role);
		DatabaseManager.getInstance().getWritableDatabase().update(CircleChatContract.TABLE_MEMBERS, values, "_community_id=? AND _user_id=?",
				new String[]{communityId, userId});
		CommunityProcessor.notifyChange(CircleChatContract.MEMBERS_URI);
	}
}
