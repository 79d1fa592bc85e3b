/*
 * Writes how many of a circle's messages the user has read into that circle's row of the circles
 * table, matched on the circle id.
 */
package com.teltano.loochadroid.circle.processor;

import android.content.ContentValues;

import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.database.DatabaseManager;

/**
 * The circles kept for the circle list (CircleChatContract.CIRCLES_URI).
 */
public class CircleItemProcessor {

	/** Keeps how many messages of a circle the user has read (its unread badge goes). */
	public void saveReadCount(String communityId, String count) {
		ContentValues values = new ContentValues();
		values.put("_read_count", count);
		// Only _read_count changes. An id with no row updates nothing, and no uri is notified
		// here.
		DatabaseManager.getInstance().getWritableDatabase().update(CircleChatContract.TABLE_CIRCLES, values, "_id=?",
				new String[]{communityId});
	}
}
