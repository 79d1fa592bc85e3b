/*
 * Keeps a school's faculties in the _faculty table. updateFaculties fetches them from the area
 * service, replaces that school's rows in one transaction and notifies FACULTY_QUERY_URI.
 * queryFaculties reads them back ordered by _id.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.ServerResponseArea;
import com.teltano.loochadroid.model.server.campus.CampusDepartment;
import com.teltano.loochadroid.provider.ProviderUris;

import java.util.HashMap;
import java.util.Map;

/**
 * The faculties (departments) of a school ("_faculty") for the faculty picker, fetched from the
 * server's area service.
 */
public class FacultyProcessor {

	private static final String TABLE = "_faculty";

	private static final FacultyProcessor instance = new FacultyProcessor();

	public static FacultyProcessor getInstance() {
		return instance;
	}

	/**
	 * String.valueOf turns a null schoolId into the text "null", so the query compares _school_id
	 * with that text instead of failing.
	 */
	public Cursor queryFaculties(Context context, String schoolId) {
		return DatabaseManager.getInstance().getReadableDatabase()
				.query(TABLE, null, "_school_id=?", new String[]{String.valueOf(schoolId)}, null, null, "_id");
	}

	/** Fetches the faculties of a school in place of those kept; returns how many came. */
	public int updateFaculties(Context context, String schoolId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("school_id", schoolId);
			ServerResponseArea response = NewBaseProcessor.queryFromCloud(params, ApiUrls.AREA_DEPARTMENTS, null, ServerResponseArea.class);
			// A missing response or list returns 0 and keeps the stored rows. The catch below does
			// the same for a missing departments list or any other failure.
			if (response == null || response.campusDepartments == null) {
				return 0;
			}
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			// The delete and the inserts commit together, so a failure part-way leaves the old
			// rows for this school in place. Other schools' rows are never touched.
			db.beginTransaction();
			try {
				db.delete(TABLE, "_school_id=?", new String[]{schoolId});
				for (CampusDepartment department : response.campusDepartments.departments) {
					ContentValues values = new ContentValues();
					values.put("_server_id", department.getId());
					values.put("_name", department.name);
					values.put("_school_id", schoolId);
					db.insert(TABLE, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Observers are told only after the commit.
			context.getContentResolver().notifyChange(ProviderUris.FACULTY_QUERY_URI, null);
			return response.campusDepartments.departments.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
