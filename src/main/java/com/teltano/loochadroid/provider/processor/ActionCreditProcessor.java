/*
 * Keeps the server's credit rules for user actions, sends credit for a message, and looks up how
 * much credit an action type can cost. A single shared instance posts credits and queries pages of
 * action credits through the helpers it inherits, then announces results with event 1. A private
 * sync task runs on the shared executor and calls back into the instance to query, save and clear.
 * Rows live in the "_action_credit" table, and getDecreaseCreditMax keeps a small in-memory cache
 * in front of it that the sync task's reset empties.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ActionCredit;
import com.teltano.loochadroid.model.server.ActionCredits;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerResponseCredit;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionCreditProcessor extends AbstractBaseProcessor<ActionCredit> {
	private static final String TAG = ActionCreditProcessor.class.getSimpleName();
	private static ActionCreditProcessor instance;

	private ActionCreditProcessor() {
	}

	/**
	 * Creation and return both happen under the class lock, so concurrent first callers all get
	 * the same instance.
	 */
	public static ActionCreditProcessor getInstance() {
		synchronized (ActionCreditProcessor.class) {
			if (instance == null) {
				instance = new ActionCreditProcessor();
			}
			return instance;
		}
	}

	public void sendCredit(String optionId, String credit) throws Exception {
		// A null or empty optionId sends nothing and returns without error.
		if (!StringUtil.isEmpty(optionId)) {
			HashMap<String, String> map = new HashMap<>();
			map.put("user_id", LoochaCookie.getLoochaUserId());
			map.put("message_id", optionId);
			List<ParamEntity> paramsList = new ArrayList<ParamEntity>();
			ParamEntity param = new ParamSendEntity();
			param.setParaName("credit");
			param.setContenBody(credit);
			paramsList.add(param);
			// No entity is passed, so the request holds the user and message ids in the map and
			// the credit as a list parameter.
			BaseServerResponse response = postEntityWithParamsToCloud(map, UrlConstant.SEND_MESSAGE_CREDIT, (Object) null, paramsList, BaseServerResponse.class);
			if (response != null) {
				// Event 1 carries the response's response field. Nothing is dispatched when
				// parsing gives null.
				EventDispatcher.dispatch(1, response.response);
			}
		}
	}

	/**
	 * Package-private entry used by the sync task. Returns null when the reply or its actions part
	 * is missing.
	 */
	ActionCredits queryCredits(String after, String before, int limit) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", LoochaCookie.getLoochaUserId());
		LogUtil2.log(TAG, "query Begin");
		ServerResponseCredit credit = queryPagedToCloud(map, UrlConstant.QUERY_ACTION_CREDITS, after, before, limit, ServerResponseCredit.class);
		LogUtil2.log(TAG, "query end");
		if (credit != null && credit.actions != null) {
			ActionCredits actionCredits = credit.actions;
			// The actions are cached only when now_credit and loginTimes are both non-empty. The
			// all_credit event below is sent either way.
			if (!StringUtil.isEmpty(actionCredits.now_credit) && !StringUtil.isEmpty(actionCredits.loginTimes)) {
				ActivityRouter.cacheActions(actionCredits, actionCredits.commos);
			}
			EventDispatcher.dispatch(1, actionCredits.all_credit);
			return actionCredits;
		} else {
			return null;
		}
	}

	/**
	 * Adapts the processor to the sync framework. Each hook delegates to the shared instance, so
	 * the task holds no state of its own.
	 */
	private static class ActionCreditSyncTask extends com.teltano.loochadroid.provider.BaseSyncProcessor {

		@Override
		public QueryCollection queryCollection(String after, String before, int limit) throws Exception {
			return queryCredits(after, before, limit);
		}

		// The limit is fixed at 9 regardless of the requested one
		public ActionCredits queryCredits(String after, String before, int limit) throws Exception {
			return ActionCreditProcessor.getInstance().queryCredits(after, before, 9);
		}

		@Override
		public void saveList(SQLiteDatabase db, List list) throws Exception {
			ActionCreditProcessor.getInstance().saveEntities(db, list);
		}

		@Override
		public String getSyncKey() {
			// Fixed key under which the sync framework tracks this task.
			return "action_credit_price";
		}

		@Override
		public boolean shouldSync() {
			return true;
		}

		@Override
		public void resetCache() throws Exception {
			// Empties the in-memory decrease-credit cache, so later lookups read the table again.
			ActionCreditProcessor.getInstance().clearCache();
		}
	}

	@Override
	protected Class<ActionCredit> getEntityClass() {
		return ActionCredit.class;
	}

	@Override
	public void saveToDatabase(ActionCredit entity, SQLiteDatabase db) throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("_id", entity.getId());
		cv.put("_name", entity.action_name);
		cv.put("_type", entity.action_type);
		cv.put("_add_credit_max", entity.add_credit_max);
		cv.put("_add_credit_min", entity.add_credit_min);
		cv.put("_decrease_credit_max", entity.decrease_credit_max);
		cv.put("_decrease_credit_min", entity.decrease_credit_min);
		// replace inserts the row or overwrites the one with the same key. A -1 failure is only
		// logged and does not throw.
		long row = db.replace("_action_credit", null, cv);
		if (row != -1) {
			LogUtil2.log(TAG, "onSaveOrUpdateToDatabase: ", row);
		} else {
			LogUtil2.log(TAG, "onSaveOrUpdateToDatabase fail");
		}
	}

	@Override
	public void deleteFromDatabase(ActionCredit entity, SQLiteDatabase db) throws Exception {
		db.delete("_action_credit", "_id = ?", new String[] { entity.getId() });
	}

	private ActionCreditSyncTask syncTask;
	private long lastRunTime = 0;

	// Runs the sync task unless the previous request was less than a second ago
	public void requestSync() {
		synchronized (this) {
			long now = System.currentTimeMillis();
			if (Math.abs(now - lastRunTime) > 1000) {
				// One task object is reused for every run until resetSyncTask clears it.
				if (syncTask == null) {
					syncTask = new ActionCreditSyncTask();
				}
				LoochaExecutor.getInstance().execute(syncTask);
			}
			lastRunTime = now;
		}
	}

	/**
	 * Drops the task so the next requestSync builds a new one.
	 */
	public void resetSyncTask() {
		synchronized (this) {
			syncTask = null;
		}
	}

	/**
	 * Maps action type to _decrease_credit_max. Only rows that were found are cached.
	 */
	private Map<String, Long> creditCache = new HashMap<String, Long>(10);

	/**
	 * Returns the cached value, or else reads the first matching row. Returns -1 when the cursor
	 * is null or no row matches, and such misses query the table again on every call.
	 */
	public long getDecreaseCreditMax(String item) {
		long rt = -1;
		if (creditCache.containsKey(item)) {
			rt = creditCache.get(item);
		} else {
			DatabaseManager cacheManager = DatabaseManager.getInstance();
			Cursor cursor = cacheManager.rawQuery("SELECT _decrease_credit_max FROM _action_credit WHERE _type = ?",
					new String[] { item });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					rt = cursor.getLong(0);
					Set<String> keys = creditCache.keySet();
					// The check runs before put, so the map grows to 11 entries. After that, each
					// new entry first removes whichever key the HashMap iterator yields first,
					// which is not necessarily the oldest.
					if (keys.size() > 10) {
						creditCache.remove(keys.iterator().next());
					}
					creditCache.put(item, rt);
				}
				cursor.close();
			}
		}
		return rt;
	}
	
	void clearCache(){
		creditCache.clear();
	}
}
