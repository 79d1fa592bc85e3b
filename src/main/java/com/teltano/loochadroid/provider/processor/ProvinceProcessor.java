/*
 * Keeps the province list in the _province table and serves it to a picker. updateProvinces
 * replaces the whole table with the area service's answer in one transaction and notifies
 * PROVINCES_QUERY. queryProvinces reads the table back, optionally with a leading placeholder row.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.ServerResponseArea;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.provider.ProviderUris;

import java.util.HashMap;

/**
 * The provinces ("_province") for the province picker, fetched from the server's area service.
 * With showReturn the list starts with a "-1" row, the picker's choice of none.
 */
public class ProvinceProcessor {

	private static final String TABLE = "_province";

	/**
	 * Shared by the table query and the placeholder MatrixCursor, so the MergeCursor sees the same
	 * columns in the same order.
	 */
	static final String[] COLUMNS = {"_id", "_server_id", "_name", "_provincity"};

	private static final ProvinceProcessor instance = new ProvinceProcessor();

	public static ProvinceProcessor getInstance() {
		return instance;
	}

	public Cursor queryProvinces(Context context, String showReturn) {
		Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
		// Only the exact text "true" adds the placeholder. null, "TRUE" or any other value returns
		// the plain table cursor.
		if (!"true".equals(showReturn)) {
			return cursor;
		}
		MatrixCursor none = new MatrixCursor(COLUMNS);
		// The placeholder comes first, with _id -1, _server_id and _name "-1", and _provincity 0.
		none.addRow(new Object[]{-1, "-1", "-1", 0});
		return new MergeCursor(new Cursor[]{none, cursor});
	}

	/** Fetches the provinces in place of those kept; returns how many came. */
	public int updateProvinces(Context context) {
		try {
			ServerResponseArea response = NewBaseProcessor.queryFromCloud(new HashMap<String, String>(), ApiUrls.AREA_PROVINCES, null, ServerResponseArea.class);
			if (response == null || response.provinces == null) {
				return 0;
			}
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				// Every province is removed, not a subset. A failure rolls this back together with
				// the inserts.
				db.delete(TABLE, null, null);
				for (Province province : response.provinces.provinces) {
					ContentValues values = new ContentValues();
					values.put("_server_id", province.getId());
					values.put("_name", province.name);
					// The boolean is stored as 1 or 0.
					values.put("_provincity", province.provinCity ? 1 : 0);
					db.insert(TABLE, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			context.getContentResolver().notifyChange(ProviderUris.PROVINCES_QUERY, null);
			return response.provinces.provinces.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
