/*
 * Pages game rankings from the server into the _rank table and reads them back for one game type.
 * loadRanks asks for up to LIMIT entries after offset, clears the type's rows when offset is 0,
 * writes each rank through CacheGameRank and notifies RANK_URI. queryRanks sorts what is kept.
 * Network and status failures propagate to the caller.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGameRank;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.campus.GameRank;
import com.teltano.loochadroid.provider.ProviderUris;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scores of a game among all users ("_rank", one row per user and game, the columns of the
 * game ranks), paged by how many rows are shown already.
 */
public class RankProcessor {

	private static final String TABLE = "_rank";

	/**
	 * Page size sent with every request. A caller that advances offset by the returned count asks
	 * for 0, then 20, then 40.
	 */
	private static final int LIMIT = 20;

	private static final RankProcessor instance = new RankProcessor();

	public static RankProcessor getInstance() {
		return instance;
	}

	/**
	 * Highest score first; among equal scores, the earlier _update_time comes first.
	 */
	public Cursor queryRanks(Context context, int type) {
		return DatabaseManager.getInstance().getReadableDatabase().query(TABLE, null, "_type=?",
				new String[]{String.valueOf(type)}, null, null, "_score DESC, _update_time ASC");
	}

	/**
	 * Fetches the scores after the first offset ones (all of them anew for 0); returns how many
	 * came.
	 */
	public int loadRanks(Context context, int offset, int type) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		list.add(param("type", String.valueOf(type)));
		list.add(param("offset", String.valueOf(offset)));
		list.add(param("limit", String.valueOf(LIMIT)));
		ServerResponseCampusUser response = NewBaseProcessor.queryFromCloud(params, ApiUrls.GAME_RANKS, list, ServerResponseCampusUser.class);
		// An empty reply returns 0 without clearing anything, so a failed first page keeps the old
		// ranking.
		if (response == null || response.gameRanks == null || response.gameRanks.getList() == null) {
			return 0;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			// Only the first page wipes the type's old rows, in the same transaction as the new
			// ones. Offset 0 replaces the list, while offset 20 appends to it.
			if (offset == 0) {
				db.delete(TABLE, "_type=?", new String[]{String.valueOf(type)});
			}
			for (GameRank rank : response.gameRanks.getList()) {
				// The requested type overwrites whatever the server put on the rank before it is
				// converted.
				rank.type = String.valueOf(type);
				CacheGameRank cache = new CacheGameRank();
				ContentValues values = cache.fillContentValues(new ContentValues(), rank);
				// These three columns are read from the CacheGameRank after fillContentValues has
				// run on it.
				values.put("_user_id", cache.userEntity.id);
				values.put("_school_name", cache.school);
				values.put("_praise_sum", cache.score);
				// replace acts as INSERT OR REPLACE: a row clashing on a unique key is
				// overwritten, otherwise a new row is added.
				db.replace(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		context.getContentResolver().notifyChange(ProviderUris.RANK_URI, null);
		return response.gameRanks.getList().size();
	}

	/**
	 * Wraps one name and value as a ParamSendEntity for the request's parameter list.
	 */
	private static ParamEntity param(String name, String value) {
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName(name);
		param.setContenBody(value);
		return param;
	}
}
