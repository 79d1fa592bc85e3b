/*
 * Keeps the schools the server lists for the current user in the _school_local table, so a picker
 * can list or search them by name. updateSchoolLocal replaces the whole table in one transaction
 * and notifies LOCAL_SCHOOL_QUERY_URI. querySchoolLocal reads the table sorted by name.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.ServerResponseArea;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.provider.ProviderUris;

import java.util.HashMap;
import java.util.Map;

/**
 * The schools of the user's own area ("_school_local", keyed by the school's id) for the local
 * school picker and its search.
 */
public class SchoolLocalProcessor {

	private static final String TABLE = "_school_local";

	private static final SchoolLocalProcessor instance = new SchoolLocalProcessor();

	public static SchoolLocalProcessor getInstance() {
		return instance;
	}

	/** The kept schools whose name holds the keyword (all of them for none). */
	public Cursor querySchoolLocal(String keyword) {
		SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
		if (TextUtils.isEmpty(keyword)) {
			return db.query(TABLE, null, null, null, null, null, "_name");
		}
		// The keyword is wrapped in % for a substring match. Any % or _ inside it also acts as a
		// LIKE wildcard, and SQLite's LIKE ignores ASCII case.
		return db.query(TABLE, null, "_name LIKE ?", new String[]{"%" + keyword + "%"}, null, null, "_name");
	}

	/** Fetches the schools of the user's area in place of those kept; returns how many came. */
	public int updateSchoolLocal() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", LoochaCookie.getLoochaUserId());
			ServerResponseArea response = NewBaseProcessor.queryFromCloud(params, ApiUrls.SCHOOL_LOCAL, null, ServerResponseArea.class);
			if (response == null || response.schools == null) {
				return 0;
			}
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete(TABLE, null, null);
				for (School school : response.schools.schools) {
					ContentValues values = new ContentValues();
					// The server id becomes the row key, so with replace a school listed twice
					// ends up as one row, while the returned count still includes both.
					values.put("_id", school.getId());
					values.put("_name", school.name);
					db.replace(TABLE, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Uses the application context, since this method takes none.
			AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.LOCAL_SCHOOL_QUERY_URI, null);
			return response.schools.schools.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
