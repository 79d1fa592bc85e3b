package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.model.NewsSearchService;
import com.teltano.loochadroid.database.DatabaseManager2;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.ServerResponseArea;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.model.server.campus.SchoolNew;
import com.teltano.loochadroid.model.server.campus.SchoolNews;
import com.teltano.loochadroid.provider.ProviderUris2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The schools of a city ("_school") for the school picker, fetched from the server's area service;
 * the picker's arguments are its column count, the city, the school group and a search text.
 */
public class SchoolProcessor {

	private static final String TABLE = "_school";

	private static final SchoolProcessor instance = new SchoolProcessor();

	public static SchoolProcessor getInstance() {
		return instance;
	}

	/** The kept schools of the city (and group) whose name or short name holds the keyword. */
	public Cursor querySchools(Context context, String columns, String cityId, String groupId, String keyword) {
		StringBuilder selection = new StringBuilder("1=1");
		List<String> args = new ArrayList<String>();
		if (!TextUtils.isEmpty(cityId)) {
			selection.append(" AND _city_id=?");
			args.add(cityId);
		}
		if (!TextUtils.isEmpty(groupId)) {
			selection.append(" AND _group_id=?");
			args.add(groupId);
		}
		if (!TextUtils.isEmpty(keyword)) {
			selection.append(" AND (_name LIKE ? OR _short_name LIKE ?)");
			args.add("%" + keyword + "%");
			args.add("%" + keyword + "%");
		}
		return DatabaseManager2.getInstance().getReadableDatabase().query(TABLE, null, selection.toString(),
				args.toArray(new String[args.size()]), null, null, "_id");
	}

	/** Fetches the schools of the city in place of those kept; returns how many came. */
	public int updateSchools(Context context, String columns, String cityId, String groupId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("city_id", cityId);
			ServerResponseArea response = NewBaseProcessor.queryFromCloud(params, ApiUrls.AREA_SCHOOLS, null, ServerResponseArea.class);
			if (response == null || response.schools == null) {
				return 0;
			}
			SQLiteDatabase db = DatabaseManager2.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				db.delete(TABLE, "_city_id=?", new String[]{String.valueOf(cityId)});
				for (School school : response.schools.schools) {
					ContentValues values = new ContentValues();
					values.put("_server_id", school.getId());
					values.put("_name", school.name);
					values.put("_short_name", school.short_name);
					values.put("_group_id", school.group_id);
					values.put("_city_id", TextUtils.isEmpty(school.city_id) ? cityId : school.city_id);
					values.put("_province_id", school.province_id);
					values.put("_type", school.type);
					db.insert(TABLE, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			context.getContentResolver().notifyChange(ProviderUris2.SCHOOLS, null);
			return response.schools.schools.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** The school of exactly this name, asked from the server; null when there is none. */
	public SchoolNew querySchool(String name) throws ConnectException, HttpException, HttpRequestStatusException {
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
