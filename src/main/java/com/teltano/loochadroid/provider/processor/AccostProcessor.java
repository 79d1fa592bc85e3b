/*
 * Answers whether a user's messages are blocked and records changes to that. Reads go through an
 * in-memory map filled lazily from the table, and every write updates the map first, then writes
 * the row and notifies URI_ACCOST. setAccostState sends the change to the server before storing
 * it, while enableAccost and disableAccost store without a request. Every access to the map is
 * synchronized on it.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.provider.ProviderUris;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The harassment black list ("_accost_block_user"): for each user the state of his messages to
 * the signed-in user, 1 let through and 0 blocked. The user "0" stands for strangers as a whole:
 * its row tells whether accost (chat from non-friends) is open. A user without a row is let
 * through.
 */
public class AccostProcessor {

	private static final String TABLE = "_accost_block_user";

	/** The states read so far, by user id. */
	private final Map<String, Integer> states = new HashMap<String, Integer>();

	public boolean isBlocked(String userId) {
		// Only 0 counts as blocked; any other stored value reads as let through.
		return getState(userId) == 0;
	}

	public boolean isAccostEnabled(String userId) {
		// For the user "0" this tells whether strangers may chat.
		return !isBlocked(userId);
	}

	/**
	 * Sets on the server, then here, the state of the messages of a user of a message type: 1
	 * lets them through, 0 blocks them.
	 */
	public void setAccostState(String userId, String messageType, int state) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", userId);
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		ParamSendEntity type = new ParamSendEntity();
		type.setParaName("message_type");
		type.setContenBody(messageType);
		list.add(type);
		ParamSendEntity disabled = new ParamSendEntity();
		disabled.setParaName("disabled");
		disabled.setContenBody(String.valueOf(state));
		list.add(disabled);
		// Any exception here skips saveState, so the local state changes only after the request
		// returns.
		NewBaseProcessor.postToCloud(params, ApiUrls.ACCOST_BLOCK, list, BaseServerResponse.class);
		saveState(userId, messageType, state);
	}

	/** Opens accost for the user as the server's settings say, without a request. */
	public void enableAccost(String userId) {
		// No message type is put in the values.
		saveState(userId, null, 1);
	}

	public void disableAccost(String userId) {
		saveState(userId, null, 0);
	}

	/** Forgets the states read, so that they are read from the database again. */
	public void onRefresh() {
		synchronized (states) {
			states.clear();
		}
	}

	private int getState(String userId) {
		// A null id has no row and reads as let through.
		if (userId == null) {
			return 1;
		}
		synchronized (states) {
			Integer state = states.get(userId);
			// A cached state returns without touching the database.
			if (state != null) {
				return state;
			}
		}
		// Default when no row exists: let through.
		int state = 1;
		Cursor cursor = null;
		try {
			cursor = DatabaseManager.getInstance().getReadableDatabase()
					.query(TABLE, new String[]{"_state"}, "_id=?", new String[]{userId}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				state = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		synchronized (states) {
			states.put(userId, state);
		}
		return state;
	}

	private void saveState(String userId, String messageType, int state) {
		synchronized (states) {
			// The map changes before the database write, so readers see the new state at once.
			states.put(userId, state);
		}
		ContentValues values = new ContentValues();
		values.put("_id", userId);
		values.put("_state", state);
		if (messageType != null) {
			values.put("_message_type", messageType);
		}
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// The where clause picks the user's _id row.
		DatabaseManager.insertOrUpdate(db, TABLE, values, "_id=?", new String[]{userId});
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_ACCOST, null);
	}
}
