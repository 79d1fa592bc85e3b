/*
 * Reads and refreshes a locally kept list of cities for each province. updateCities replaces a
 * province's rows with the server's list inside one transaction and then notifies the city URI, so
 * cursors watching that URI reload. queryCities can put a placeholder row ahead of the real ones.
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
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.provider.ProviderUris;

import java.util.HashMap;
import java.util.Map;

/**
 * The cities of a province ("_city") for the city picker, fetched from the server's area service.
 * With showReturn the list starts with a "-1" row, the choice of none.
 */
public class CityProcessor {

	private static final String TABLE = "_city";

	/**
	 * These are the columns of every cursor from queryCities, placeholder row included, so the two
	 * parts of the merged cursor line up.
	 */
	private static final String[] COLUMNS = {"_id", "_server_id", "_name", "_province_id"};

	private static final CityProcessor instance = new CityProcessor();

	public static CityProcessor getInstance() {
		return instance;
	}

	public Cursor queryCities(Context context, String provinceId, String showReturn) {
		// String.valueOf turns a null province id into the text "null", which is matched like any
		// other id.
		Cursor cursor = DatabaseManager.getInstance().getReadableDatabase()
				.query(TABLE, COLUMNS, "_province_id=?", new String[]{String.valueOf(provinceId)}, null, null, "_id");
		// Only the exact text "true" adds the placeholder; null or any other text returns the
		// plain cursor.
		if (!"true".equals(showReturn)) {
			return cursor;
		}
		MatrixCursor none = new MatrixCursor(COLUMNS);
		// The placeholder row has _id -1, server id and name "-1", and the requested province id;
		// the MergeCursor puts it first.
		none.addRow(new Object[]{-1, "-1", "-1", provinceId});
		return new MergeCursor(new Cursor[]{none, cursor});
	}

	/** Fetches the cities of a province in place of those kept; returns how many came. */
	public int updateCities(Context context, String provinceId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("province_id", provinceId);
			ServerResponseArea response = NewBaseProcessor.queryFromCloud(params, ApiUrls.AREA_CITIES, null, ServerResponseArea.class);
			// A failed or empty answer returns 0 and keeps the old cities.
			if (response == null || response.citys == null) {
				return 0;
			}
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				// The delete and the inserts commit together, so a failure partway through keeps
				// the province's previous cities and the catch returns 0.
				db.delete(TABLE, "_province_id=?", new String[]{provinceId});
				for (City city : response.citys.cities) {
					ContentValues values = new ContentValues();
					values.put("_server_id", city.getId());
					values.put("_name", city.name);
					values.put("_province_id", provinceId);
					db.insert(TABLE, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// The change is announced through the caller's context, after the commit.
			context.getContentResolver().notifyChange(ProviderUris.CITY_QUERY_URI, null);
			return response.citys.cities.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
