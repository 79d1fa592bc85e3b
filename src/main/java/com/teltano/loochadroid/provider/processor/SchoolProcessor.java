/*
 * Keeps schools per province or city in the _school table and finds one school by exact name.
 * updateSchools fetches one area's schools, replaces that area's rows in a transaction and
 * notifies SCHOOLS. querySchools builds a filter from whichever arguments are given. querySchool
 * goes through the NewsSearchService processor from ProcessorFactory instead of the table.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.model.NewsSearchService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.ServerResponseArea;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.model.server.campus.SchoolNew;
import com.teltano.loochadroid.model.server.campus.SchoolNews;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The schools of a city or province ("_school") for the school picker, fetched from the server's
 * area service; the picker's arguments are the school type (none at 0 or below), the province, the
 * city (none: the whole province) and a search text.
 */
public class SchoolProcessor {

	private static final String TABLE = "_school";

	private static final SchoolProcessor instance = new SchoolProcessor();

	public static SchoolProcessor getInstance() {
		return instance;
	}

	/** The kept schools of the type, province and city whose name or short name holds the keyword. */
	public Cursor querySchools(Context context, String type, String provinceId, String cityId, String keyword) {
		// Starting with 1=1 lets every filter below append " AND ..." without tracking whether it
		// comes first. With type "2", province "p" and keyword "x", the selection becomes 1=1 AND
		// _type=? AND _province_id=? AND (_name LIKE ? OR _short_name LIKE ?), with args 2, p,
		// %x%, %x%.
		StringBuilder selection = new StringBuilder("1=1");
		List<String> args = new ArrayList<String>();
		// type filters only when ConvertUtil.stringToInt gives a value above 0.
		if (ConvertUtil.stringToInt(type) > 0) {
			selection.append(" AND _type=?");
			args.add(type);
		}
		if (!TextUtils.isEmpty(provinceId)) {
			selection.append(" AND _province_id=?");
			args.add(provinceId);
		}
		if (!TextUtils.isEmpty(cityId)) {
			selection.append(" AND _city_id=?");
			args.add(cityId);
		}
		if (!TextUtils.isEmpty(keyword)) {
			// Two placeholders need the pattern twice. args must stay in the same order as the ?
			// marks.
			selection.append(" AND (_name LIKE ? OR _short_name LIKE ?)");
			args.add("%" + keyword + "%");
			args.add("%" + keyword + "%");
		}
		return DatabaseManager.getInstance().getReadableDatabase().query(TABLE, null, selection.toString(),
				args.toArray(new String[args.size()]), null, null, "_id");
	}

	/** Fetches the schools of the city (or the province) in place of those kept; returns how many came. */
	public int updateSchools(Context context, String type, String provinceId, String cityId) {
		try {
			// The city is sent when given, otherwise the province, in both cases under city_id.
			String area = TextUtils.isEmpty(cityId) ? provinceId : cityId;
			Map<String, String> params = new HashMap<String, String>();
			params.put("city_id", area);
			ServerResponseArea response = NewBaseProcessor.queryFromCloud(params, ApiUrls.AREA_SCHOOLS, null, ServerResponseArea.class);
			if (response == null || response.schools == null) {
				return 0;
			}
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				// The delete matches the same area. With no city, every school of the province
				// goes, including ones stored with a city.
				db.delete(TABLE, (TextUtils.isEmpty(cityId) ? "_province_id" : "_city_id") + "=?", new String[]{area});
				for (School school : response.schools.schools) {
					ContentValues values = new ContentValues();
					values.put("_server_id", school.getId());
					values.put("_name", school.name);
					values.put("_short_name", school.short_name);
					values.put("_group_id", school.group_id);
					// Missing ids fall back to the request's ids, so the next update of this area
					// deletes these rows too.
					values.put("_city_id", TextUtils.isEmpty(school.city_id) ? cityId : school.city_id);
					values.put("_province_id", TextUtils.isEmpty(school.province_id) ? provinceId : school.province_id);
					values.put("_type", school.type);
					db.insert(TABLE, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			context.getContentResolver().notifyChange(ProviderUris.SCHOOLS, null);
			return response.schools.schools.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** The school of exactly this name, asked from the server; null when there is none. */
	public SchoolNew querySchool(String name) throws ConnectException, HttpException, HttpRequestStatusException {
		// The search may return several schools. Only the first whose schoolName equals name
		// exactly is returned, and network failures propagate.
		SchoolNews news = ProcessorFactory.getProcessor(NewsSearchService.class).searchByName(name);
		if (news != null && news.docs != null) {
			for (SchoolNew school : news.docs) {
				if (TextUtils.equals(name, school.schoolName)) {
					return school;
				}
			}
		}
		return null;
	}
}
