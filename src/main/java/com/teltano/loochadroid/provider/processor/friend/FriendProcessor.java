/*
 * Keeps the local _friends table in step with the server's friend list and answers the app's
 * friend queries from it. A single reused SyncTask fetches pages through fetchFriendsFromCloud and
 * saves them through this processor; after each completed batch it rebuilds sticky conversations,
 * the admin set and the alias map from the table. Aliases live in an in-memory map that is loaded
 * lazily from preferences and written back after each change, with every writer holding the static
 * aliasLock. Friends parsed from JSON pass through applyFriendStatus, which updates that map
 * before the row is saved.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.FriendStatus;
import com.teltano.loochadroid.model.server.Friends;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.provider.BaseSyncProcessor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.TaskScheduler;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendProcessor extends NewBaseProcessor implements com.teltano.loochadroid.provider.processor.FriendProcessor<Friend> {
	private static final String logTag = FriendProcessor.class.getSimpleName();
	/**
	 * Sent unchanged as the version parameter of every friend-list request.
	 */
	private static String apiVersion = "1";
	/**
	 * Static, so all instances of this processor serialize their alias writes and loads on one
	 * monitor even though each instance has its own aliasMap.
	 */
	private static Object aliasLock = new Object();
	/**
	 * Friend id to alias cache; it matches what saveAliasMap last persisted and is replaced
	 * wholesale by loadAliasMap and refreshCookieFriends.
	 */
	private final Map<String, String> aliasMap = new HashMap<String, String>();
	/**
	 * Set once loadAliasMap has run, so a map that is still empty after a load does not trigger
	 * another load on every getAlias or hasAlias call.
	 */
	private boolean aliasLoaded = false;
	/**
	 * One sync task reused across onThrottled calls, so its page counters carry over between runs;
	 * onRefresh clears it so the next sync starts with a fresh one.
	 */
	private SyncTask syncTask;

	/**
	 * Wraps the map passed in, not a copy, and stores it as one serialized string under
	 * key_friend_alias_map in the storexml preferences. Every caller holds aliasLock, so other
	 * writers cannot change the map while it is serialized.
	 */
	private static void saveAliasMap(Map<String, String> map) {
		PreferenceUtil.putString(AppContext.getInstance(), "key_friend_alias_map", BlobDeserializer.serialize(new AliasMap(map)), "storexml");
	}

	/**
	 * Overwrites name and avatar on every row with this friend id and returns the number of rows
	 * changed, which is 0 if the friend is not stored. The alias map is left alone.
	 */
	@Override
	public int updateNameAndAvatar(String userId, String name, String avatar) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("_name", name);
		contentValues.put("_avatar", avatar);
		return DatabaseManager.getInstance().getWritableDatabase().update("_friends", contentValues, "_friend_id=?", new String[] { userId });
	}

	/**
	 * The branches differ only for flagged rows. With includeFlaged, a row with _flag 1 counts
	 * even if its states are not both 2. Without it, flagged rows are excluded even when both
	 * states are 2. A null cursor or an empty result gives 0.
	 */
	@Override
	public int countFriends(boolean includeFlaged) {
		int result = 0;
		SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
		StringBuilder sb = new StringBuilder();
		if (includeFlaged) {
			sb.append("_flag=1 OR (_user_state=2 AND _friend_state=2)");
		} else {
			sb.append("(_flag IS NULL OR _flag<>1) AND (_user_state=2 AND _friend_state=2)");
		}
		String sql = "SELECT COUNT(_id) FROM _friends WHERE " + sb.toString();
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Mobile is matched as a prefix, while pinyin, alias and name match anywhere. For example,
	 * keys "13" finds mobile "138…" but not "0138…". The alias is compared only when it is
	 * non-blank, and otherwise the name is compared in its place. The selectionArgs order must
	 * follow the placeholders: user state, friend state, pinyin, mobile, alias, name.
	 */
	@Override
	public Cursor queryFriendsByKeyword(String keys, boolean includeFlaged) {
		SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
		// 根据用户名称,用户手机号,或者用户好友别名查询
		String selection = "_user_state=? AND _friend_state=? AND (_pinyin like ? OR _mobile like ? OR case when _alias is not null and length(trim(_alias))>0 then _alias like ? else _name like ? end)";
		String nameIndex = "%" + keys + "%";
		String pinyinIndex = "%" + keys + "%";
		String mobileIndex = keys + "%";
		String aliasIndex = "%" + keys + "%";
		// The flag test is written as a literal rather than a placeholder, which leaves the
		// positions in the argument array below the same in both cases.
		if (!includeFlaged) {
			selection = " (_flag IS NULL OR _flag<>'" + String.valueOf(1) + "') AND " + selection;
		}
		String[] selectionArgs = new String[] { String.valueOf(2), String.valueOf(2), pinyinIndex, mobileIndex, aliasIndex, nameIndex };
		return database.query(getTableName(), null, selection, selectionArgs, null, null, "_pinyin ASC ");
	}

	/**
	 * Builds one of three WHERE clauses: an IN list from includeLimit, a NOT IN list from
	 * excludeUserids, or no id filter. Results are sorted by pinyin. Every row also carries
	 * _total_count, the number of all visible friends under the same flag rule, computed while
	 * ignoring both id lists.
	 */
	@Override
	public Cursor queryFriendsFiltered( boolean useIncludeLimit,List<String> includeLimit, boolean includeFlaged, List<String> excludeUserids) {
		String bindParams = null;
		String[] whereParams;
		// includeLimit takes precedence over excludeUserids. Exclusions are applied by removing
		// ids from includeLimit itself, so the caller's list is changed in place. Example: include
		// [a,b,c] with exclude [b] gives IN (?,?) with arguments 1, 2, 2, a, c.
		if (useIncludeLimit && includeLimit != null) {
			StringBuffer inParams = new StringBuffer();
			// With includeFlaged, the OR binds looser than the parenthesised group, so flagged
			// rows are returned whether or not their id is in the list.
			if (includeFlaged) {
				inParams.append(" _flag=? OR (_user_state=? AND _friend_state=? AND _friend_id IN (");
			} else {
				inParams.append("(_flag IS NULL OR _flag<>?) AND (_user_state=? AND _friend_state=? AND _friend_id IN (");
			}
			if (excludeUserids != null && !excludeUserids.isEmpty()) {
				includeLimit.removeAll(excludeUserids);
			}
			int len = includeLimit.size();
			int index = 0;
			// The first three slots fill the flag and both state placeholders; ids follow in list
			// order to line up with the question marks appended below.
			whereParams = new String[3 + len];
			whereParams[index++] = String.valueOf(1);
			whereParams[index++] = String.valueOf(2);
			whereParams[index++] = String.valueOf(2);
			for (int i = 0; i < len; i++) {
				inParams.append("?");
				whereParams[index++] = includeLimit.get(i);
				if (i != len - 1) {
					inParams.append(",");
				}
			}
			inParams.append("))");
			bindParams = inParams.toString();
		} else if (excludeUserids != null && !excludeUserids.isEmpty()) {
			StringBuffer inParams = new StringBuffer();
			if (includeFlaged) {
				inParams.append(" _flag=? OR (_user_state=? AND _friend_state=? AND _friend_id NOT IN (");
			} else {
				inParams.append("(_flag IS NULL OR _flag<>?) AND (_user_state=? AND _friend_state=? AND _friend_id NOT IN (");
			}
			int len = excludeUserids.size();
			int index = 0;
			whereParams = new String[3 + len];
			whereParams[index++] = String.valueOf(1);
			whereParams[index++] = String.valueOf(2);
			whereParams[index++] = String.valueOf(2);
			for (int i = 0; i < len; i++) {
				inParams.append("?");
				whereParams[index++] = excludeUserids.get(i);
				if (i != len - 1) {
					inParams.append(",");
				}
			}
			inParams.append("))");
			bindParams = inParams.toString();
		} else {
			String selection;
			if (includeFlaged) {
				selection = "_flag=? OR (_user_state=? AND _friend_state=?)";
			} else {
				selection = "(_flag IS NULL OR _flag<>?) AND (_user_state=? AND _friend_state=?)";
			}
			int index = 0;
			whereParams = new String[3];
			whereParams[index++] = String.valueOf(1);
			whereParams[index++] = String.valueOf(2);
			whereParams[index++] = String.valueOf(2);
			bindParams = selection;
		}
		// A placeholder in the column list would come first in the final SQL and take the first
		// selection argument, so the count subquery writes its values out directly.
		StringBuilder sb = new StringBuilder();
		if (includeFlaged) {
			sb.append("_flag=1 OR (_user_state=2 AND _friend_state=2)");
		} else {
			sb.append("(_flag IS NULL OR _flag<>1) AND (_user_state=2 AND _friend_state=2)");
		}
		String countSQL = "(SELECT COUNT(_id) FROM _friends WHERE " + sb.toString() + ") AS _total_count";
		SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
		String[] fields = new String[] { countSQL, "_id", "_friend_id", "_mobile", "_name", "_alias", "_pinyin", "_avatar", "_create_time", "_update_time", "_user_state",
				"_friend_state", "_close_user_state", "_close_friend_state", "_flag" };
		return database.query(getTableName(), fields, bindParams, whereParams, null, null, "_pinyin ASC ");
	}

	/**
	 * Requests one page of the signed-in user's friend list. nextCursor is sent as before and
	 * prevCursor as after, each only when non-empty. A limit of -1 leaves the limit out. sj and
	 * version are always sent. Returns the friends section of the parsed response.
	 */
	Friends fetchFriendsFromCloud(String prevCursor, String nextCursor, int limit, int syncJob) throws ConnectException, HttpException,
			HttpRequestStatusException {
		Map<String, String> tk = new HashMap<String, String>();
		tk.put("user_id", LoochaCookie.getLoochaUserId());
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		if (limit != -1) {
			ParamEntity entity = new ParamSendEntity();
			entity.setParaName("limit");
			entity.setContenBody(String.valueOf(limit));
			params.add(entity);
		}
		if (!TextUtils.isEmpty(nextCursor)) {
			ParamEntity entity = new ParamSendEntity();
			entity.setParaName("before");
			entity.setContenBody(nextCursor);
			params.add(entity);
		}
		if (!TextUtils.isEmpty(prevCursor)) {
			ParamEntity entity = new ParamSendEntity();
			entity.setParaName("after");
			entity.setContenBody(prevCursor);
			params.add(entity);
		}
		ParamEntity entity = new ParamSendEntity();
		entity.setParaName("sj");
		entity.setContenBody(String.valueOf(syncJob));
		params.add(entity);
		entity = new ParamSendEntity();
		entity.setParaName("version");
		entity.setContenBody(apiVersion);
		params.add(entity);
		ServerResponse result = queryFromCloud(tk, UrlConstant.URL_FRIEND_LIST, params, ServerResponse.class);
		return result.friends;
	}

	/**
	 * Loads the persisted map on the first call that finds it empty and not yet loaded; returns
	 * null for an id with no entry.
	 */
	@Override
    public String getAlias(String userId) {
        if (aliasMap.isEmpty() && !aliasLoaded) {
            loadAliasMap();
        }
		return aliasMap.get(userId);
	}

	/**
	 * Locks this processor so concurrent calls share one task. The job number is stored on that
	 * shared task and read when it fetches each page.
	 */
	@Override
	public void onThrottled(int syncJob) {
		synchronized (this) {
			LogUtil2.log(logTag, new Object[] { "friends asyncQueryFromCloud" });
			Log.d("DataSync", "sync friends, syncJob: " + syncJob);
			if (syncTask == null) {
				syncTask = new SyncTask();
			}
			syncTask.syncJob = syncJob;
            LoochaExecutor.getInstance().execute(syncTask);
		}
	}

	/**
	 * Updates the cache first, then rewrites _alias and _pinyin for the friend's row, then
	 * notifies observers. A null alias is kept in the map as a null value, which still makes
	 * hasAlias true for that id.
	 */
	@Override
	public void updateAlias(CacheFriend friend) {
		// This locks on aliasLock, like the other alias writers, so they exclude each other.
		synchronized (aliasLock) {
			aliasMap.put(String.valueOf(friend.getFriend_id()), friend.alias);
			saveAliasMap(aliasMap);
		}
		StringBuilder update = new StringBuilder();
		update.append("UPDATE ").append("_friends");
		update.append(" SET ").append("_alias").append("=?");
		update.append(" , ").append("_pinyin").append("=?");
		update.append(" WHERE ").append("_friend_id").append("=?");
		SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
		database.execSQL(update.toString(), new Object[] { friend.alias, friend.pinyin, String.valueOf(friend.getFriend_id()) });
		notifyDataChanged();
	}

	/**
	 * Keeps an alias only when fstate and ustate are both "2"; any other pair drops the id from
	 * the map. The map is persisted before the base class saves the entity. A null entity changes
	 * nothing.
	 */
	@Override
	public void applyFriendStatus(Friend entity) {
		if (entity == null) {
			return;
		}
		synchronized (aliasLock) {
			if ("2".equals(entity.fstate) && "2".equals(entity.ustate)) {
				aliasMap.put(entity.friend, entity.alias);
			} else {
				aliasMap.remove(entity.friend);
			}
			saveAliasMap(aliasMap);
		}
		super.saveEntity(entity);
	}

	/**
	 * CacheFriend maps the server fields to columns, and the row is inserted or updated by
	 * matching _friend_id against entity.friend.
	 */
	public void saveFriendToDatabase(Friend entity, SQLiteDatabase database) throws Exception {
		ContentValues contentValues = new ContentValues();
		contentValues = new CacheFriend().fillContentValues(contentValues, entity);
		DatabaseManager.insertOrUpdate(database, this.getTableName(), contentValues, "_friend_id = ?", new String[] { entity.friend });
	}

	/**
	 * Hook used by the base processor when saving; the entity must be a Friend, or the cast throws
	 * ClassCastException.
	 */
	@Override
	public void saveEntityToDb(ServerEntity entity, SQLiteDatabase database) throws Exception {
		saveFriendToDatabase((Friend) entity, database);
	}

	@Override
	protected Class<Friend> getEntityClass() {
		return Friend.class;
	}

	/**
	 * Leaves the map untouched unless the user is logged in and a stored string exists; in that
	 * case the map is replaced by the stored contents. Decoding errors are printed and swallowed.
	 * aliasLoaded is set in every case, so the lazy check in getAlias and hasAlias does not run a
	 * skipped or failed load again.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void loadAliasMap() {
		synchronized (aliasLock) {
			if (LoochaCookie.isLoginPass()) {
				try {
					String map = PreferenceUtil.getString(AppContext.getInstance(), "key_friend_alias_map", "storexml", "");
					if (!TextUtils.isEmpty(map)) {
						AliasMap d = BlobDeserializer.deserialize(map, AliasMap.class);
						aliasMap.clear();
						aliasMap.putAll(d.aliases);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			aliasLoaded = true;
		}
	}

	/**
	 * Serializable holder that lets the map go through BlobDeserializer as one object; it keeps
	 * the map it is given rather than a copy.
	 */
	public static class AliasMap implements Serializable {
		public Map<String, String> aliases;

		public AliasMap(Map<String, String> aliases) {
			this.aliases = aliases;
		}

		public AliasMap() {
			super();
		}
	}

	/**
	 * Tells content observers of FRIENDS_URI to requery; always reports true.
	 */
	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.FRIENDS_URI, null);
		return true;
	}

    /**
     * Supplies the table name, sync key, page fetch and save hooks for BaseSyncProcessor. It also
     * counts friends received against friends reported complete, to decide when the whole list has
     * arrived.
     */
    private static class SyncTask extends BaseSyncProcessor {

		/**
		 * Forwarded as the sj parameter; onThrottled overwrites it before each submission.
		 */
		public int syncJob = 1;
        /**
         * Becomes true once any counted page reports all as "true", and stays true for the life of
         * this task.
         */
        private boolean hasAllFlag = false;
        /**
         * Friends counted by accumulateFriends, minus those reported through onComplete.
         */
        private int pendingCount = 0;

		private SyncTask() {
			super();
			this.setPriority(-2);
		}

		/**
		 * After each completion, syncs sticky conversations and lowers the pending count. The
		 * friend sync is marked finished only when the all flag was seen and the count is exactly
		 * 0. Example: pages of 20 and 5, the second with all true, give 25; completions of 20 and
		 * then 5 take it to 5 and then 0. Cookie friend data and aliases are rebuilt after every
		 * completion, not only the last.
		 */
		@Override
		public void onComplete(int realCount) {
			super.onComplete(realCount);
			ProcessorFactory.getProcessor(FriendProcessor.class).syncStickyMessages();
            pendingCount-=realCount;
            if(hasAllFlag&&pendingCount==0){
                LoochaCookie.setSyncFriendFinished();
            }
            ProcessorFactory.getProcessor(FriendProcessor.class).refreshCookieFriends();
		}

		@Override
		public void onSyncFinished() throws Exception {
			ProcessorFactory.getProcessor(FriendProcessor.class).notifyDataChanged();
		}

		@Override
		public void prepare() throws Exception {

		}

		@Override
		public String getTableName() {
			return "_friends";
		}

		@Override
		public String getCacheTable() {
			return "_friends";
		}

		@Override
		public void saveList(SQLiteDatabase database, List list) throws Exception {
			ProcessorFactory.getProcessor(FriendProcessor.class).saveEntities(list, database);
		}

		@Override
		public void deleteList(SQLiteDatabase database, List list) throws Exception {

		}

		/**
		 * The key includes the signed-in user id, so each account gets its own key.
		 */
		@Override
		public String getSyncKey() {
			return "_friend_" + LoochaCookie.getLoochaUserId();
		}

		/**
		 * starter is passed on as the after cursor and ender as the before cursor.
		 */
		@Override
		public QueryCollection queryCollection(String starter, String ender, int limit) throws Exception {
			return fetchFriendsPage(starter, ender, limit);
		}

        /**
         * Only pages with a non-null after value are counted. A page without one still goes to the
         * base handler but adds nothing to pendingCount or hasAllFlag.
         */
        public void accumulateFriends(Friends users,String starter,String ender) throws Exception {
            if (users != null && users.getAfter() != null) {
                hasAllFlag = hasAllFlag || TextUtils.equals(users.getAll(), "true");
                if(users.getList()!=null){
                    pendingCount += users.getList().size();
                }
            }
            super.handleCollection(users,starter,ender);
        }

		@Override
		public void handleCollection(QueryCollection object,String starter,String ender) throws Exception {
            accumulateFriends((Friends) object, starter, ender);
		}

		@Override
        public boolean shouldSync() {
            return true;
        }

		/**
		 * Reaches the processor through the factory because this nested class is static and has no
		 * enclosing instance.
		 */
		public Friends fetchFriendsPage(String prevCursor, String nextCursor, int limit) throws Exception {
			return ProcessorFactory.getProcessor(FriendProcessor.class).fetchFriendsFromCloud(prevCursor, nextCursor, limit, syncJob);
		}
	}

	/**
	 * Inner class, so processNext can call this processor's removeAlias and notifyDataChanged.
	 */
	class ClearAliasTask extends LoochaExecutor.RoundRobinTask {

		String friendId;

		public ClearAliasTask(String friendId) {
			this.friendId = friendId;
		}

		/**
		 * Sets both state columns to "0", which drops the friend from the state-2 queries in this
		 * class. It then removes the alias and notifies observers; the row itself stays in the
		 * table.
		 */
		@Override
		public boolean processNext() throws Exception {
			ContentValues values = new ContentValues();
			values.put("_user_state", "0");
			values.put("_friend_state", "0");
			SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
			database.update("_friends", values, "_friend_id=?", new String[] { friendId });
			removeAlias(friendId);
			notifyDataChanged();
			return false;
		}

	}

	/**
	 * Forgetting the task makes the next onThrottled build a new one, which resets hasAllFlag and
	 * pendingCount.
	 */
	@Override
	public void onRefresh() {
		this.syncTask = null;
	}

	/***
	 * 根据好友id查找用户
	 */
	@Override
	public CacheFriend findFriend(String friendId) {
		// Reads only the first matching row and returns null when none matches. A failure while
		// reading columns keeps the partly filled friend, but a failure outside that, such as
		// moving the cursor, returns null.
		CacheFriend friend = null;
		SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
		Cursor cursor = db.query(getTableName(), null, "_friend_id=? ", new String[] { friendId }, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				friend = new CacheFriend();
				try {
					friend.fromCursor(cursor);
				} catch (Exception e) {
					// a partly read friend is still returned
				}
			}
		} catch (Exception e) {
			friend = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return friend;
	}

	@Override
	public String getTableName() {
		return "_friends";
	}

	/**
	 * Empty ids are ignored; otherwise the state reset and alias removal are handed to
	 * TaskScheduler instead of running here.
	 */
	@Override
	public void removeFriendAsync(String friendId) {
		if (TextUtils.isEmpty(friendId)) {
			return;
		}
		TaskScheduler.schedule(new ClearAliasTask(friendId));
	}

	/**
	 * Removing an id that has no entry still rewrites the stored map.
	 */
	void removeAlias(String friendId) {
		synchronized (aliasLock) {
			aliasMap.remove(friendId);
			saveAliasMap(aliasMap);
		}
	}

	@Override
	public void deleteEntityFromDb(ServerEntity entity, SQLiteDatabase database) throws Exception {
		this.deleteEntityFromDb((Friend) entity, database);
	}

	/**
	 * Deletes by local row _id when present, otherwise by _friend_id; when neither is set, it only
	 * logs a warning.
	 */
	public void deleteEntityFromDb(Friend friend, SQLiteDatabase database) throws Exception {
		if (!TextUtils.isEmpty(friend.getId())) {
			database.delete(getTableName(), "_id=?", new String[] { friend.getId() });
		} else if (!TextUtils.isEmpty(friend.friend)) {
			database.delete(getTableName(), "_friend_id=?", new String[] { friend.friend });
		} else {
			LogUtil2.warn(logTag, "onDeleteFromDatabase null key");
		}
	}

	/**
	 * Returns false only for a null friend, and true once postToCloud returns. The local row is
	 * not changed here.
	 */
	@Override
	public boolean requestDeleteFriend(Friend friend) throws ConnectException, HttpException, HttpRequestStatusException {
		if (friend == null) {
			return false;
		}
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("user_id", LoochaCookie.getLoochaUserId());
		parameter.put("friend_record_id", friend.getId());
		parameter.put("friend_id", friend.friend);
		postToCloud(parameter, UrlConstant.URL_DELETE_FRIEND);
		return true;
	}
	/**
	 * True only for the exact string "1"; null gives false.
	 */
	@Override
	public boolean isFlagged(String flag){
		return String.valueOf(1).equals(flag);
	}
	/**
	 * Parsing also applies the friend's status, so loading an entity updates the alias map and
	 * saves the row as a side effect.
	 */
	@Override
	public ServerEntity loadEntity(String loader){
		return parseFriend(loader);
	}

	@Override
	public void clearAliases() {
		synchronized (aliasLock) {
			aliasMap.clear();
			saveAliasMap(aliasMap);
		}
	}

	/**
	 * Same parse as loadEntity, with the same alias and save side effects; returns null if the
	 * JSON cannot be read.
	 */
	@Override
	public Object getEntity(String loader) {
		return parseFriend(loader);
	}

	/**
	 * On the database thread, joins the non-empty ids from the personal_message_stick set into a
	 * comma list. It then loads those friends that are flagged or have both states 2, and updates
	 * each one's conversation inside one transaction. A failing friend is printed and skipped, so
	 * the rest still commit. With no ids, nothing is queried or notified.
	 */
	@Override
	public void syncStickyMessages() {
		BackgroundExecutor.DatabaseTask databaseTask = new BackgroundExecutor.DatabaseTask() {

			@Override
			public boolean execute() throws Exception {
				Set<String> ids = LoochaCookie.getStickSet("personal_message_stick");
				StringBuffer sb = new StringBuffer();
				boolean bFirst = true;
				for (String id:ids){
					if (!TextUtils.isEmpty(id)){
						if (bFirst){
							bFirst = false;
						}else{
							sb.append(",");
						}
						sb.append(id);
					}
				}
				String ids_in = sb.toString();
				if (TextUtils.isEmpty(ids_in)){
					return false;
				}
				List<CacheFriend> cacheFriends = queryFriendsInIds(ids_in);
				SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
				ChatCountProcessor processor = ProcessorFactory.getProcessor(ChatCountProcessor.class);
				try {
					database.beginTransaction();
					for (CacheFriend cacheFriend:cacheFriends){
						try {
							processor.updateFromFriend(cacheFriend, database);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				processor.notifyChanged();
				return false;
			}

			@Override
			public String getUserId() {
				return LoochaCookie.getLoochaUserId();
			}
		};
        databaseTask.setPriority(-1);
		runOnDbThread(databaseTask);
	}

	@Override
	public boolean hasAlias(String friendId) {
		if (TextUtils.isEmpty(friendId)) {
			return false;
		}
        if (aliasMap.isEmpty() && !aliasLoaded) {
            loadAliasMap();
        }
		return aliasMap.containsKey(friendId);
	}

	@Override
	public FriendStatus fetchFriendStatus() throws HttpRequestStatusException, HttpException, ConnectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		ServerResponse response = queryFromCloud(params, UrlConstant.URL_FRIEND_STATUS, null, ServerResponse.class);
		if (response != null) {
			return response.friendStatus;
		}
		return null;
	}

	/**
	 * On the database thread, copies userId's current sticky state from the cookie into the
	 * conversation's _top_up column as 1 or 0, then notifies conversation observers.
	 */
	@Override
	public void setTopUp(final String userId) {
		BackgroundExecutor.DatabaseTask databaseTask = new BackgroundExecutor.DatabaseTask() {

			@Override
			public boolean execute() throws Exception {
				boolean bTopUp = LoochaCookie.isPersonalMessageStick(userId);
				SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put("_top_up", bTopUp?1:0);
				ChatCountProcessor processor = ProcessorFactory.getProcessor(ChatCountProcessor.class);
				processor.updateConversation(userId,0,contentValues,database);
				processor.notifyChanged();
				return false;
			}

			@Override
			public String getUserId() {
				return LoochaCookie.getLoochaUserId();
			}
		};
        databaseTask.setPriority(-1);
		runOnDbThread(databaseTask);
	}

	/**
	 * Any parse or save failure is printed and yields null. A friend that is returned has already
	 * been applied to the alias map and saved.
	 */
	public Friend parseFriend(String loader){
		try {
			Friend friend = JsonUtil.getObject(loader, getEntityClass());
			applyFriendStatus(friend);
			return friend;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * ids is a comma-separated list as built by syncStickyMessages, and each piece becomes its own
	 * placeholder. Example: "7,9" gives arguments 1, 2, 2, 7, 9 for (_flag=? OR (both states)) AND
	 * _friend_id IN (?,?).
	 */
	List<CacheFriend> queryFriendsInIds(String ids){
		List<CacheFriend> list = new ArrayList<>();
		SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
		StringBuilder selection = new StringBuilder();
		String[] idList = ids.split(",");
		int index = 0;
		String[] selectionArgs = new String[3 + idList.length];
		selection.append(" (").append("_flag").append("=?").append(" OR ").append("(");
		selection.append("_user_state").append("=?");
		selection.append(" AND ");
		selection.append("_friend_state").append("=?").append(")").append(")");
		selection.append(" AND ");
		selection.append("_friend_id").append(" IN (").append(placeholders(idList.length)).append(")");
		selectionArgs[index++] = String.valueOf(1);
		selectionArgs[index++] = String.valueOf(2);
		selectionArgs[index++] = String.valueOf(2);
		for (String id : idList) {
			selectionArgs[index++] = id;
		}
		Cursor cursor = database.query(getTableName(),null,selection.toString(),selectionArgs, null, null,null);
		if (cursor!=null){
			if (cursor.moveToFirst()){
				do {
					CacheFriend cacheFriend = new CacheFriend();
					cacheFriend.fromCursor(cursor);
					list.add(cacheFriend);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Rebuilds the admin set and the alias map from friends whose states are both 2. Flagged rows
	 * go into admin_set, and their _level sets the game or campus admin mark for level 1 or 0,
	 * plus the unread count. Every row's alias is collected. The finally block replaces the alias
	 * map with what was collected, even if the loop failed part way.
	 */
	public void refreshCookieFriends(){
		LogUtil2.log(logTag, new Object[] { "updateLoochaCookieFriends " });
		LoochaCookie.clearGroupItems("admin_set",LoochaCookie.getLoochaUserId());
		Map<String,String> aliases = new HashMap<String,String>();
		int index = 0;
		String[] selectionArgs = new String[2];
		selectionArgs[index++] = String.valueOf("2");
		selectionArgs[index++] = String.valueOf("2");
		int count = 0;
		SQLiteDatabase database = DatabaseManager.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			String selection = "_user_state =? AND _friend_state =? ";
			cursor = database.query(getTableName(), null, selection, selectionArgs, null, null, null);
			// Returning here still runs the finally block, which replaces the alias map with the
			// empty collected map; the delete step below is skipped.
			if (cursor==null){
				return;
			}
			LogUtil2.log(logTag, new Object[] { "updateLoochaCookieFriends count: ", cursor.getCount() });
			if (cursor.moveToFirst()) {
				// The group map is read, edited through the admin_set reference and saved back as
				// one unit under this processor's lock.
				synchronized (this){
					String userId;
					String alias;
					Set<String> adminSet;
					Map<String, Set<String>> map = LoochaCookie.getGroupMap(LoochaCookie.getLoochaUserId());
					adminSet = map.get("admin_set");
					do {
						userId = cursor.getString(cursor.getColumnIndex("_friend_id"));
						alias = cursor.getString(cursor.getColumnIndex("_alias"));
						String flag = cursor.getString(cursor.getColumnIndex("_flag"));
						String levelString = cursor.getString(cursor.getColumnIndex("_level"));
						// Without an admin_set entry, flagged rows are not recorded, but their
						// aliases are still collected.
						if (adminSet!=null){
							if (TextUtils.equals(String.valueOf(1),flag)){
								adminSet.add(userId);
								int level = ConvertUtil.stringToInt(levelString);
								if (level==1){
									LoochaCookie.setAdminGame(userId);
								}
								if (level==0){
									LoochaCookie.setAdminCampus(userId);
								}
								LoochaCookie.setUnreadCount(userId,level);
								LogUtil2.log(logTag, new Object[] { "id:"+userId+",levelNum:"+level });
							}
						}
						aliases.put(userId, alias);
						count++;
					} while (cursor.moveToNext());
					LoochaCookie.saveGroupMap(LoochaCookie.getLoochaUserId(),map);
				}
			}
			LogUtil2.log(logTag, new Object[] { "updated num: ",count," alias map size: ",aliases.size() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null){
				cursor.close();
			}
			synchronized (aliasLock) {
				aliasMap.clear();
				aliasMap.putAll(aliases);
				saveAliasMap(aliasMap);
			}
		}
		// Deletes friends listed in admin_set whose _flag is NULL. Each set member is bound to its
		// own placeholder; for example, 3 ids give IN (?,?,?).
		Map<String,Set<String>> groups = LoochaCookie.getGroupMap(LoochaCookie.getLoochaUserId());
		Set<String> adminSet = groups.get("admin_set");
		// Nothing is deleted if admin_set is absent from the group map.
		if (adminSet!=null && adminSet.size()>0){
			Object[] ids = adminSet.toArray();
			StringBuilder deleteSQL = new StringBuilder();
			deleteSQL.append("DELETE FROM ").append(getTableName()).append(" WHERE ");
			deleteSQL.append("_friend_id").append(" IN (").append(placeholders(ids.length)).append(") ");
			deleteSQL.append(" AND ").append("_flag").append(" IS NULL ");
			SQLiteDatabase writable = DatabaseManager.getInstance().getWritableDatabase();
			writable.execSQL(deleteSQL.toString(), ids);
		}

	}

	/**
	 * Returns count question marks joined by commas: 3 gives "?,?,?" and 0 gives an empty string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
}
