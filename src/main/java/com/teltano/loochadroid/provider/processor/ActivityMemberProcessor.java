/*
 * Fetches from the server the users of a campus activity who can receive its result, one kind at a
 * time, and keeps them in a table keyed by activity and kind. A single user can also be added
 * locally. Both paths turn a member into table columns through toValues. saveMember notifies the
 * members URI itself, while fetchMembers writes its rows without notifying.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.model.ActivityMember;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponseCampusActivity;
import com.teltano.loochadroid.model.server.campus.ActivityUserEntity;
import com.teltano.loochadroid.provider.ProviderUris;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users of a campus activity that its result can be given to, by kind (signed up or
 * player), kept in "_activity_result_player" for the result picker.
 */
public class ActivityMemberProcessor {

	private static final String TABLE = "_activity_result_player";

	/**
	 * Eager single instance; the processor holds no state of its own, so all callers share it.
	 */
	private static final ActivityMemberProcessor instance = new ActivityMemberProcessor();

	public static ActivityMemberProcessor getInstance() {
		return instance;
	}

	/**
	 * Fetches the users of one kind of the activity for the given user and keeps them in place
	 * of those kept before; returns how many came (0 when the request failed).
	 */
	public int fetchMembers(String activityId, String userId, int type) {
		try {
			// The signed-in user from the cookie goes as user_id and the userId argument goes as
			// other_user_id, with group_id fixed at 0.
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", LoochaCookie.getLoochaUserId());
			params.put("group_id", String.valueOf(0));
			params.put("activity_id", activityId);
			List<ParamEntity> list = new ArrayList<ParamEntity>();
			ParamSendEntity typeParam = new ParamSendEntity();
			typeParam.setParaName("type");
			typeParam.setContenBody(String.valueOf(type));
			list.add(typeParam);
			ParamSendEntity other = new ParamSendEntity();
			other.setParaName("other_user_id");
			other.setContenBody(userId);
			list.add(other);
			ServerResponseCampusActivity response = NewBaseProcessor.queryFromCloud(params, ApiUrls.ACTIVITY_USERS, list, ServerResponseCampusActivity.class);
			// A null answer, or one without a users block, returns 0 and leaves the kept rows
			// untouched.
			if (response == null || response.users == null) {
				return 0;
			}
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			// The delete and the inserts share one transaction. If anything throws, the
			// transaction ends without success, so the old rows of this activity and kind stay,
			// and the outer catch returns 0.
			db.beginTransaction();
			try {
				// Only rows of the same activity and kind are dropped, so fetching one kind keeps
				// the rows of the other kinds.
				db.delete(TABLE, "_activity_id=? AND _type=?", new String[]{activityId, String.valueOf(type)});
				for (ActivityUserEntity user : response.users.users) {
					ActivityMember member = new ActivityMember();
					member.activityId = activityId;
					member.userId = user.id;
					member.name = user.name;
					member.avatar = user.avatar;
					member.verifyState = user.verifyState;
					member.type = type;
					// The server's own time for the user goes into _time; saveMember stores the
					// current clock in milliseconds instead.
					db.insert(TABLE, null, toValues(member, user.time));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return response.users.users.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** Keeps one user (none for null) and tells the picker's list that the users changed. */
	public void saveMember(ActivityMember member) throws Exception {
		if (member != null) {
			DatabaseManager.getInstance().getWritableDatabase().insert(TABLE, null,
					toValues(member, String.valueOf(System.currentTimeMillis())));
		}
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.ACTIVITY_MEMBERS, null);
	}

	/**
	 * The user id is both the row's _id and its _user_id; the time is stored as the string it is
	 * given.
	 */
	private static ContentValues toValues(ActivityMember member, String time) {
		ContentValues values = new ContentValues();
		values.put("_id", member.userId);
		values.put("_activity_id", member.activityId);
		values.put("_user_id", member.userId);
		values.put("_name", member.name);
		values.put("_avatar", member.avatar);
		values.put("_verifyState", member.verifyState);
		values.put("_type", member.type);
		values.put("_time", time);
		return values;
	}
}
