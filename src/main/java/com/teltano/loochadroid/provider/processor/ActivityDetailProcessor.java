/*
 * Keeps campus activities as JSON in one table keyed by activity id, with _group_id, _state and
 * _disabled copied into columns for selection. Every write goes through save, which replaces the
 * row and notifies ACTIVITY_URI. fetchActivityInfo and queryActivityLink call the server, while
 * updateActivityState and ActivityUpdateTask read, change and write back a kept activity through
 * load and save on the database executor. The static helpers test the template bits, and
 * openActivity picks the screen to start from the activity's template.
 */
package com.teltano.loochadroid.provider.processor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateHome;
import com.teltano.loochadroid.campuscloud.ui.ActCampusYoung;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusActivity;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The campus activities the user opened ("_activity_detail", each with its whole info), and
 * what the activity templates let a player upload. A template is a set of bits: pictures,
 * music and video; template 2 takes every kind, which the callers test for themselves.
 */
public class ActivityDetailProcessor {

	private static final String TABLE = "_activity_detail";

	/**
	 * Bit values that a template may combine: 0x04 | 0x10, which is 20, allows pictures and video
	 * but not music.
	 */
	public static final int TEMPLATE_PHOTO = 0x04;
	public static final int TEMPLATE_MUSIC = 0x08;
	public static final int TEMPLATE_VIDEO = 0x10;

	private static final ActivityDetailProcessor instance = new ActivityDetailProcessor();

	public static ActivityDetailProcessor getInstance() {
		return instance;
	}

	public static boolean isImageTemplate(int template) {
		return (template & TEMPLATE_PHOTO) != 0;
	}

	public static boolean isMusicTemplate(int template) {
		return (template & TEMPLATE_MUSIC) != 0;
	}

	public static boolean isVideoTemplate(int template) {
		return (template & TEMPLATE_VIDEO) != 0;
	}

	/** Whether a player may upload pictures (type 210) to an activity of the template. */
	public static boolean allowsPhoto(int template) {
		// 2 has none of the three bits, hence the separate test: allowsPhoto(2) is true though
		// isImageTemplate(2) is false.
		return isImageTemplate(template) || template == 2;
	}

	/** Whether a player may upload music (type 211) to an activity of the template. */
	public static boolean allowsMusic(int template) {
		return isMusicTemplate(template) || template == 2;
	}

	/** Whether a player may upload video (type 212) to an activity of the template. */
	public static boolean allowsVideo(int template) {
		return isVideoTemplate(template) || template == 2;
	}

	/** The activity of a row of queryActivityByGroup. */
	public static ActivityInfo fromCursor(Cursor cursor) {
		// Only _data is read, since the JSON holds the whole info; a null or empty _data gives
		// null.
		String data = cursor.getString(cursor.getColumnIndex("_data"));
		return TextUtils.isEmpty(data) ? null : JsonUtil.getObject(data, ActivityInfo.class);
	}

	/** The kept activity of a group. The caller closes the cursor. */
	public Cursor queryActivityByGroup(String groupId) {
		// Rows are matched by _group_id alone.
		return DatabaseManager.getInstance().getReadableDatabase()
				.query(TABLE, null, "_group_id=?", new String[]{groupId}, null, null, null);
	}

	/** Fetches the info of an activity of a group and keeps it. */
	public ActivityInfo fetchActivityInfo(String groupId, String activityId) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("group_id", groupId);
		params.put("activity_id", activityId);
		ServerResponseCampusActivity response = NewBaseProcessor.queryFromCloud(params, ApiUrls.ACTIVITY_INFO, null, ServerResponseCampusActivity.class);
		// A missing info gives null and nothing is kept.
		if (response == null || response.info == null) {
			return null;
		}
		// Fills a missing group id from the request, so queryActivityByGroup finds the kept row.
		if (TextUtils.isEmpty(response.info.group_id)) {
			response.info.group_id = groupId;
		}
		save(response.info);
		return response.info;
	}

	/**
	 * Opens an activity: a template activity on its template pages, any other on its own page
	 * with its info.
	 */
	public static void openActivity(Object from, Activity activity, ActivityInfo info, String activityId, boolean home) {
		Intent intent;
		if (ConvertUtil.stringToInt(info.template) != ActivityInfo.TEMPLATE_BY_SETTING) {
			// the activity's home (its players, apply and vote); "0" names no activity
			intent = new Intent(activity, ActCampusTemplateHome.class);
			intent.putExtra("activity_id", TextUtils.isEmpty(activityId) || "0".equals(activityId) ? info.id : activityId);
			intent.putExtra("_template", ConvertUtil.stringToInt(info.template));
			intent.putExtra("title", info.name);
			intent.putExtra("type", String.valueOf(info.type));
		} else {
			intent = new Intent(activity, ActCampusYoung.class);
			intent.putExtra("_activity_campus", info);
		}
		// Passed to both screens alike.
		intent.putExtra("home", home);
		CampusActivityManager.startActivityWithCheck(activity, intent);
	}

	/**
	 * The address of a page of an activity (its rules, its votes, its result...), as the
	 * message type names it; null when the server has none.
	 */
	public String queryActivityLink(String flag, String activityId, String type) {
		// Any failure, in the request or the parse, is printed and gives null, so callers need
		// only a null test.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", LoochaCookie.getLoochaUserId());
			params.put("activity_id", activityId);
			List<ParamEntity> list = new ArrayList<ParamEntity>();
			list.add(param("flag", flag));
			list.add(param("type", type));
			ServerResponse response = NewBaseProcessor.queryFromCloud(params, ApiUrls.ACTIVITY_LINK, list, ServerResponse.class);
			return response == null ? null : response.response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Keeps whether the user joined the activity ("true" or "false"). */
	public void updateActivityState(final String activityId, final String state) {
		// The load and the save run inside one submitted task; an activity not kept yet is left
		// alone, and only the state changes while the rest of the JSON is written back as it was
		// loaded.
		DatabaseManager.getInstance().submit(new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				ActivityInfo info = load(activityId);
				if (info != null) {
					info.state = state;
					save(info);
				}
				return false;
			}
		});
	}

	/** Forgets an activity the server no longer has. */
	public void deleteActivity(String activityId) {
		// Notifies even when no row was deleted.
		DatabaseManager.getInstance().getWritableDatabase().delete(TABLE, "_id=?", new String[]{activityId});
		notifyChanged();
	}

	/** Puts the realtime info and the disabled state that came for a kept activity into it. */
	public static class ActivityUpdateTask extends BackgroundExecutor.DatabaseTask {
		private final ActivityInfo update;

		public ActivityUpdateTask(ActivityInfo update) {
			this.update = update;
		}

		@Override
		public boolean execute() throws Exception {
			// Only the non-null fields of the update are merged in; an activity that is not kept
			// is ignored rather than created.
			ActivityInfo info = getInstance().load(update.id);
			if (info != null) {
				if (update.realtimeInfo != null) {
					info.realtimeInfo = update.realtimeInfo;
				}
				if (update.disabled != null) {
					info.disabled = update.disabled;
				}
				getInstance().save(info);
			}
			return false;
		}
	}

	ActivityInfo load(String activityId) {
		Cursor cursor = DatabaseManager.getInstance().getReadableDatabase()
				.query(TABLE, null, "_id=?", new String[]{activityId}, null, null, null);
		// Only the first row is read, and the finally closes the cursor even when parsing the JSON
		// throws.
		try {
			return cursor.moveToFirst() ? fromCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	void save(ActivityInfo info) {
		// The whole info also goes into _data, so load gives back what was saved; the other
		// columns copy fields for selection.
		ContentValues values = new ContentValues();
		values.put("_id", info.id);
		values.put("_group_id", info.group_id);
		values.put("_state", info.state);
		values.put("_disabled", info.disabled);
		values.put("_data", JsonUtil.getJsonString(info));
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// replace runs INSERT OR REPLACE, so a row clashing on a unique column gives way to this
		// one.
		db.replace(TABLE, null, values);
		notifyChanged();
	}

	private void notifyChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.ACTIVITY_URI, null);
	}

	/**
	 * Builds one named body parameter for the request's entity list.
	 */
	private static ParamEntity param(String name, String value) {
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName(name);
		param.setContenBody(value);
		return param;
	}
}
