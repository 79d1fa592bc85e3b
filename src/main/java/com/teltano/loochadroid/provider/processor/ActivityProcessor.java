/*
 * Keeps the players of a campus activity in a local table and serves them to lists, either sorted
 * by rank or filtered by name. Player pages come through TelecomProcessor: updateParticipants
 * loads one page and refreshParticipants walks all of them. Both hand the players to keep, which
 * writes them in one transaction and then notifies the participants URI. vote posts to the server
 * and, for a player, raises the kept count so the list shows it before the next fetch.
 * getActivityCount asks the server how many votes the user has left.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.campus.TelecomUser;
import com.teltano.loochadroid.model.server.campus.TelecomUsers;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.pinyin.PinyinConverter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The players of a campus activity ("_special_participants") and the votes for them: the
 * player list is fetched from the server page by page and kept with the players' votes, a vote
 * goes to the server and counts at once in the kept list, and the tickets (votes) the user has
 * left are asked from the server.
 */
public class ActivityProcessor {

	private static final String TABLE = "_special_participants";

	/**
	 * Players per server page. It is used to derive the next page index from the kept row count
	 * and to recognise a short, last page during the full walk.
	 */
	private static final int PAGE = 24;

	private static final ActivityProcessor instance = new ActivityProcessor();

	public static ActivityProcessor getInstance() {
		return instance;
	}

	/** The kept players of an activity, by their rank in the votes. */
	public Cursor queryActivities(Context context, String activityId) {
		return DatabaseManager.getInstance().getReadableDatabase()
				.query(TABLE, null, "_activity_id=?", new String[]{activityId}, null, null, "_rank");
	}

	/** The kept players of an activity whose name (or its pinyin) holds the keyword, by pinyin. */
	public Cursor queryActivitiesSpecial(Context context, String activityId, String keyword) {
		String selection = "_activity_id=?";
		List<String> args = new ArrayList<String>();
		args.add(activityId);
		// An empty or null keyword returns every kept player of the activity. The keyword is
		// wrapped in % on both sides, so it matches anywhere in the name or its pinyin key; a % or
		// _ inside the keyword acts as a LIKE wildcard.
		if (!TextUtils.isEmpty(keyword)) {
			selection += " AND (_user_name LIKE ? OR _pinyin LIKE ?)";
			args.add("%" + keyword + "%");
			args.add("%" + keyword + "%");
		}
		return DatabaseManager.getInstance().getReadableDatabase()
				.query(TABLE, null, selection, args.toArray(new String[args.size()]), null, null, "_pinyin");
	}

	/**
	 * Fetches one page of the players of an activity and keeps them: page "0" in place of those
	 * kept, any other page the one after those kept; returns how many came.
	 */
	public int updateParticipants(String activityId, String page) {
		// Only the exact text "0" counts as the first page. Any other value, null included,
		// continues from the kept rows, and the number it carries is not used.
		boolean first = "0".equals(page);
		// The next page index is the kept row count divided by PAGE with integer division. For
		// example, 50 kept rows give 50 / 24 = 2, so page index 2 is fetched.
		int index = first ? 0 : (int) DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().getReadableDatabase(),
				TABLE, "_activity_id=?", new String[]{activityId}) / PAGE;
		List<TelecomUser> players = new ArrayList<TelecomUser>();
		// A failed request returns 0 before anything is written, so the kept rows stay as they
		// were. An answer with no list is kept as an empty page, which on page "0" still clears
		// the activity's rows.
		try {
			TelecomUsers users = TelecomProcessor.getInstance().fetchTelecomUsersPage(activityId, String.valueOf(index), null);
			if (users != null && users.getList() != null) {
				players.addAll(users.getList());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		keep(activityId, players, first);
		return players.size();
	}

	/** The special list's refresh: the players of an activity fetched again in place of those kept. */
	public int removeParticipants(String activityId) {
		return refreshParticipants(activityId);
	}

	/** Fetches all the players of an activity and keeps them in place of those kept; returns how many. */
	public int refreshParticipants(String activityId) {
		List<TelecomUser> players = new ArrayList<TelecomUser>();
		try {
			int index = 0;
			// Walks pages from index 0 until one comes back null or empty, is shorter than PAGE,
			// or is marked as the last by getAll "true". For example, pages of 24, 24 and 10
			// players take three requests and keep 58 players.
			while (true) {
				TelecomUsers page = TelecomProcessor.getInstance().fetchTelecomUsersPage(activityId, String.valueOf(index), null);
				if (page == null || page.getList() == null || page.getList().isEmpty()) {
					break;
				}
				players.addAll(page.getList());
				if (page.getList().size() < PAGE || "true".equals(page.getAll())) {
					break;
				}
				index++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		keep(activityId, players, true);
		return players.size();
	}

	/**
	 * With replace, all of the activity's rows are deleted first; without it, rows are added, and
	 * db.replace overwrites a row that conflicts on a unique key. The notification is sent only
	 * after the transaction ends; an exception from the writes propagates before it.
	 */
	private void keep(String activityId, List<TelecomUser> players, boolean replace) {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			if (replace) {
				db.delete(TABLE, "_activity_id=?", new String[]{activityId});
			}
			for (TelecomUser player : players) {
				ContentValues values = new ContentValues();
				// The activity-user id, not the user's own id, is the row key, and it is what vote
				// matches on when byPlayer is set.
				values.put("_id", player.activity_user_id);
				values.put("_activity_id", activityId);
				if (player.entity != null) {
					values.put("_user_id", player.entity.id);
					values.put("_user_avatar", player.entity.avatar);
				}
				// The show name is used unless it is empty, in which case the user's own name is
				// taken; with no user entity, the empty show name stays. The same name feeds
				// _pinyin, the search and sort key of queryActivitiesSpecial.
				String name = TextUtils.isEmpty(player.show_name) && player.entity != null ? player.entity.name : player.show_name;
				values.put("_user_name", name);
				values.put("_pinyin", PinyinConverter.toPinyinSearchKey(name));
				values.put("_departname", player.depart_name);
				// The count and the rank arrive as text and are stored as integers through
				// ConvertUtil.stringToInt.
				values.put("_vote_count", ConvertUtil.stringToInt(player.vote_count));
				values.put("_rank", ConvertUtil.stringToInt(player.rank));
				db.replace(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChanged();
	}

	/**
	 * Votes in an activity for a player (byPlayer) or for an upload of one (a record); the
	 * count is how many votes. Returns the server's answer.
	 */
	public String vote(Context context, String activityId, String targetId, String count, boolean byPlayer) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("activity_id", activityId);
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		// The target id is sent as an activity-user id when voting for a player and as a record id
		// otherwise; count is passed through as given.
		list.add(param(byPlayer ? "activity_user_id" : "activity_record_id", targetId));
		list.add(param("count", count));
		ServerResponse response = NewBaseProcessor.postToCloud(params, ApiUrls.ACTIVITY_VOTE, list, ServerResponse.class);
		// Only player votes touch the kept table, and only when the post did not throw. The row
		// whose _id is the target goes up by one and the lists are told; a record vote changes
		// nothing here.
		if (byPlayer) {
			DatabaseManager.getInstance().getWritableDatabase().execSQL("UPDATE " + TABLE
					+ " SET _vote_count = _vote_count + 1 WHERE _id=? AND _activity_id=?", new Object[]{targetId, activityId});
			notifyChanged();
		}
		// The server's response text is returned, or null when no response came back.
		return response == null ? null : response.response;
	}

	/** The votes the user may still give in the activity. */
	public Integer getActivityCount(String activityId) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("activity_id", activityId);
		ServerResponse response = NewBaseProcessor.queryFromCloud(params, ApiUrls.ACTIVITY_TICKET_COUNT, null, ServerResponse.class);
		// The remaining count comes back as text and is converted with stringToInt; null means no
		// response arrived.
		return response == null ? null : ConvertUtil.stringToInt(response.response);
	}

	private void notifyChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPECIAL_PARTICIPANTS_QUERY_URI, null);
	}

	private static ParamEntity param(String name, String value) {
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName(name);
		param.setContenBody(value);
		return param;
	}
}
