/*
 * Keeps one SQLiteOpenHelper per database file, chooses the file from a user id, creates every
 * table at first open, and offers thin wrappers for queries, transactions and writes. forUser maps
 * an id to a file name and returns the helper cached under that name in the static managers map,
 * building a new one when none exists or when the cached one was built for another AppContext
 * instance. onCreate runs the CREATE TABLE statements from TABLES and then from
 * CircleChatContract.TABLES. The static write helpers act on a SQLiteDatabase the caller passes
 * in, typically the one from beginTransaction, and the six task methods differ only in name.
 */
package com.teltano.loochadroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.circle.provider.CircleChatContract;

import java.util.HashMap;

/**
 * The local database of one user (each signed-in user has a file of his own), with the helpers
 * the processors write through. All database work is posted to the BackgroundExecutor thread.
 */
public class DatabaseManager extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper as the schema version. SQLiteOpenHelper calls onCreate for a file
	 * with no version and onUpgrade when a file's stored version is lower; since onUpgrade has an
	 * empty body, raising this number would mark existing files upgraded without adding any table
	 * or column, so changes to TABLES would only appear in files created afresh.
	 */
	private static final int VERSION = 1;

	/**
	 * Cache of helpers keyed by database file name (for example loocha_42.db), not by user id, and
	 * shared by every caller in the process. Every read and write of it happens inside
	 * synchronized (managers), in forUser and clearCache, so a lookup never races a clear.
	 */
	private static final HashMap<String, DatabaseManager> managers = new HashMap<String, DatabaseManager>();

	/**
	 * The context this helper was built with, kept so forUser can compare it by reference with the
	 * current AppContext instance and discard a helper built for an older one.
	 */
	private final Context context;

	/**
	 * Private, so forUser is the only way to build a helper and every helper ends up in managers.
	 */
	private DatabaseManager(Context context, String name) {
		// The null factory means SQLite's default cursors. Nothing is opened here;
		// SQLiteOpenHelper creates or opens the file, and runs onCreate or onUpgrade, on the first
		// getWritableDatabase or getReadableDatabase call.
		super(context, name, null, VERSION);
		this.context = context;
	}

	/** The database of the signed-in user. */
	public static DatabaseManager getInstance() {
		// Reads the id from LoochaCookie on every call, so after the signed-in user changes, the
		// next call resolves to that user's file; when no id is stored (null or empty), the shared
		// loocha.db is returned instead.
		return forUser(LoochaCookie.getLoochaUserId());
	}

	public static DatabaseManager getInstance(String userId) {
		// Gives the same helper as forUser for the same id, so a cached helper is shared between
		// the two entry points.
		return forUser(userId);
	}

	/** The database of a user in the running app (a new start of the app opens its own files). */
	public static DatabaseManager forUser(String userId) {
		// TextUtils.isEmpty is true for both null and "", so either yields the shared file;
		// otherwise the id is pasted in unchanged, e.g. userId "42" gives loocha_42.db. Ids that
		// differ only in case or surrounding spaces give different files.
		String name = TextUtils.isEmpty(userId) ? "loocha.db" : "loocha_" + userId + ".db";
		// Locking the map makes the get, compare and put one step, so two threads asking for the
		// same new user cannot each build and cache a separate helper for the same file.
		synchronized (managers) {
			DatabaseManager manager = managers.get(name);
			// A helper is reused only when it was built with the very object
			// AppContext.getInstance() returns now (reference comparison). Example: two calls for
			// "42" in one run return the same helper; if AppContext.getInstance() starts returning
			// another object, the next call builds a new helper for loocha_42.db.
			if (manager == null || manager.context != AppContext.getInstance()) {
				// Always built from AppContext.getInstance() rather than any caller's context,
				// which is what lets the reference check above match on later calls.
				manager = new DatabaseManager(AppContext.getInstance(), name);
				// Overwrites any earlier entry for this file name, so later lookups get the new
				// helper.
				managers.put(name, manager);
			}
			// Returned while still holding the lock, so the caller gets exactly the helper now in
			// the map.
			return manager;
		}
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema version yet, inside the
	 * transaction it opens for setup; if any statement throws, that setup is rolled back and the
	 * open fails, so the same onCreate runs again on the next attempt.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each entry is {name, column definitions}, and the definitions are pasted verbatim
		// between parentheses. Example: {"_cache_pairs", "_key TEXT PRIMARY KEY, _first TEXT,
		// _second TEXT"} becomes CREATE TABLE _cache_pairs (_key TEXT PRIMARY KEY, _first TEXT,
		// _second TEXT).
		for (String[] table : TABLES) {
			// There is no IF NOT EXISTS, so a name repeated within TABLES, or shared with
			// CircleChatContract.TABLES, makes this statement throw and aborts the whole creation.
			// Columns written without a type, such as _add_credit_max, are accepted by SQLite and
			// keep values as given, with no type conversion.
			db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
		}
		// CircleChatContract.TABLES is read with the same {name, definitions} shape and created
		// after the main tables; clearAll walks both lists in the same order.
		for (String[] table : CircleChatContract.TABLES) {
			db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
		}
	}

	/**
	 * Runs when a file's stored version is lower than VERSION; with an empty body,
	 * SQLiteOpenHelper just records the new version, leaving every existing table and column
	 * unchanged. Downgrades do not come here, and SQLiteOpenHelper's default onDowngrade throws.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens or creates the file and starts a transaction on it, returning the database so the
	 * caller can write through the static helpers and later pass the same object to
	 * setTransactionSuccessful and endTransaction. Required order: beginTransaction, writes,
	 * setTransactionSuccessful, then endTransaction in a finally block; SQLiteDatabase ties the
	 * transaction to the calling thread, so all of these must run on one thread.
	 */
	public SQLiteDatabase beginTransaction() {
		// On a user's first use this may create the file and run onCreate before the transaction
		// starts, so a schema error from onCreate surfaces here.
		SQLiteDatabase db = getWritableDatabase();
		// Transactions nest: a second beginTransaction on the same thread before endTransaction
		// joins the outer one, and if any inner level ends without being marked successful, the
		// whole outer transaction rolls back.
		db.beginTransaction();
		// The transaction is still open on return; the caller owns ending it.
		return db;
	}

	/**
	 * Marks the work of the current level to be committed; no more database work belongs between
	 * this and endTransaction, and calling it twice for one level throws.
	 */
	public void setTransactionSuccessful(SQLiteDatabase db) {
		db.setTransactionSuccessful();
	}

	/**
	 * Commits if setTransactionSuccessful was called for this level, otherwise rolls back.
	 * Skipping it leaves the transaction open and holds the database lock, blocking other threads'
	 * writes, so it belongs in a finally.
	 */
	public void endTransaction(SQLiteDatabase db) {
		db.endTransaction();
	}

	/**
	 * Uses the readable database, which SQLiteOpenHelper normally returns as the same writable
	 * connection, so it sees rows written through the helpers below. The caller owns the returned
	 * Cursor and must close it. Without args this form suits SQL that has no ? placeholders.
	 */
	public Cursor rawQuery(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	/**
	 * Each args entry is bound as a string to the ? placeholders in order, e.g. rawQuery("SELECT *
	 * FROM _friends WHERE _id=?", new String[]{"7"}); binding avoids quoting problems when a value
	 * contains a quote. A null args array means no bindings.
	 */
	public Cursor rawQuery(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	/**
	 * Same result as rawQuery(sql, args), reading the readable database through that method.
	 */
	public Cursor rawQueryWithArgs(String sql, String[] args) {
		return rawQuery(sql, args);
	}

	/**
	 * Runs the SQL as a raw query with no bound arguments, exactly like rawQuery(sql); despite the
	 * name it does not build the SQL from parts.
	 */
	public Cursor query(String sql) {
		return rawQuery(sql);
	}

	/** Queues a task on the database thread. */
	public void submit(Runnable task) {
		// Instance method that does not use this helper's database; the task must fetch its own
		// helper, for example through getInstance(), when it runs. It makes the same single call
		// as post, postAsync, enqueue, execute and runAsync, so all six share BackgroundExecutor's
		// threading and ordering.
		BackgroundExecutor.getInstance().execute(task);
	}

	/** Forgets the open databases, so that the next user opens his own. */
	public void clearCache(boolean flag) {
		// Holds the map lock across close and clear, so forUser cannot hand out a helper that is
		// about to be closed and dropped.
		synchronized (managers) {
			// Closes every cached helper, not only this one: other users' databases and the
			// current user's alike. SQLiteOpenHelper.close closes the open database, so a
			// SQLiteDatabase or Cursor taken from these helpers earlier should not be used
			// afterwards.
			for (DatabaseManager manager : managers.values()) {
				manager.close();
			}
			// With the map empty, the next forUser or getInstance builds a new helper and opens
			// the file again; data on disk is kept, only the in-memory helpers go.
			managers.clear();
		}
	}

	/** Empties every table of this user's database (on sign-out). */
	public void clearAll(boolean flag) {
		// Does nothing when the flag is false; only true empties the tables.
		if (!flag) {
			return;
		}
		// Opens this helper's own file, which need not be the signed-in user's if the helper came
		// from forUser with another id.
		SQLiteDatabase db = getWritableDatabase();
		// delete with a null where clause removes every row but keeps the table and its schema.
		// Each delete runs on its own rather than in a transaction, so if one throws, tables
		// cleared before it stay empty and later ones keep their rows. In AUTOINCREMENT tables
		// such as _city, SQLite keeps the last used number, so new rows continue from it instead
		// of restarting at 1.
		for (String[] table : TABLES) {
			db.delete(table[0], null, null);
		}
		// The circle chat tables are cleared after the main ones, in the same order onCreate built
		// them.
		for (String[] table : CircleChatContract.TABLES) {
			db.delete(table[0], null, null);
		}
	}

	/**
	 * Static, so it can be called without a helper; the task fetches its own helper when it runs.
	 */
	public static void post(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	/**
	 * Makes the same call as post; the name does not change behaviour.
	 */
	public static void postAsync(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	/**
	 * Same single call as post; tasks queued through any of these methods go to the same executor,
	 * so their relative order is whatever BackgroundExecutor gives.
	 */
	public static void enqueue(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	/**
	 * Same as post; a static forwarder to BackgroundExecutor's execute, not an Executor
	 * implementation.
	 */
	public static void execute(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	/**
	 * Same as post; whether the task really runs apart from the caller depends on
	 * BackgroundExecutor alone.
	 */
	public static void runAsync(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	/** Adds a new row. */
	public static long insert(SQLiteDatabase db, String table, ContentValues values) {
		// Plain INSERT with no conflict clause: SQLiteDatabase.insert reports a failure, such as a
		// second row with an existing primary key, by returning -1 instead of throwing. Otherwise
		// it returns the new rowid; for INTEGER PRIMARY KEY AUTOINCREMENT tables like _school this
		// equals the _id assigned when values omit it. With null as the null-column hack, empty
		// values make the statement invalid and also give -1.
		return db.insert(table, null, values);
	}

	/** Adds the row, replacing a row with the same key. */
	public static long insertOrReplace(SQLiteDatabase db, String table, ContentValues values) {
		// INSERT OR REPLACE: when the key already exists, SQLite deletes the old row and inserts a
		// new one, so any column not in values falls back to NULL. Example: a _friends row {_id
		// "7", _name "a", _avatar "x"} replaced with {_id "7", _name "b"} ends as _name "b",
		// _avatar NULL. For composite keys such as (_id, _category) in _conversations only a match
		// on both replaces; in tables with no key, like _user_verifyed, every call adds another
		// row. Returns the rowid, or -1 on failure.
		return db.replace(table, null, values);
	}

	public static long replace(SQLiteDatabase db, String table, ContentValues values) {
		// Same as insertOrReplace, so it too drops columns missing from values; insertOrUpdate
		// keeps them.
		return insertOrReplace(db, table, values);
	}

	public static long insertValues(SQLiteDatabase db, String table, ContentValues values) {
		// Despite the name this is a replace, not a plain insert: an existing row with the same
		// key is overwritten rather than causing a -1 result.
		return insertOrReplace(db, table, values);
	}

	public static long save(SQLiteDatabase db, String table, ContentValues values) {
		// Also a replace. Choose between this family and insertOrUpdate by whether the whole row
		// is being written (replace) or just some columns (update).
		return insertOrReplace(db, table, values);
	}

	/** Updates the row with the id of the values, or adds it when there is none. */
	public static boolean insertOrUpdate(SQLiteDatabase db, String table, ContentValues values) {
		// Matches on _id alone, taken from values via getAsString, which renders a number as its
		// string form, so Long 7 matches _id "7"; values must therefore contain _id. Tables keyed
		// otherwise, such as _cache_pairs on _key, _statistic_page on _function_id, or
		// _conversations on (_id, _category), need the five-argument form with their own where
		// clause, or the update may hit several rows or none.
		return insertOrUpdate(db, table, values, "_id=?", new String[]{values.getAsString("_id")});
	}

	/** Updates the rows that match, or adds the row when none does; false when neither worked. */
	public static boolean insertOrUpdate(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		// update changes only the columns present in values and leaves the rest of each matching
		// row intact, unlike replace. It returns the number of rows the where clause matched, even
		// when the new values equal the old, so an unchanged row still counts as found and no
		// insert follows.
		int rows = db.update(table, values, where, args);
		// Any positive count means matching rows already existed; when the where clause matches
		// several rows, all of them were updated and the result is still true.
		if (rows > 0) {
			return true;
		}
		// Insert only when nothing matched. The where clause is not applied to the new row, so
		// values must hold the columns it tests, with the same values as args, or the row will not
		// match next time and each call adds another. Update and insert are two statements; if
		// another writer adds the row in between, a keyed insert returns -1 and this returns
		// false.
		return db.insert(table, null, values) != -1;
	}

	public static boolean insertOrUpdateWhere(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		// Same as the five-argument insertOrUpdate: update first, insert when nothing matched.
		return insertOrUpdate(db, table, values, where, args);
	}

	public static boolean updateOrInsert(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		// Same as insertOrUpdate; the order of words in the name does not change which step runs
		// first.
		return insertOrUpdate(db, table, values, where, args);
	}

	public static boolean upsert(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		// Same as insertOrUpdate, not SQLite's ON CONFLICT upsert: two statements, with true when
		// either step succeeds.
		return insertOrUpdate(db, table, values, where, args);
	}

	public static int update(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		// Returns the number of rows matched; 0 means nothing was written and no insert is
		// attempted. A null where clause updates every row in the table. Example: update(db,
		// "_friends", v, "_id=?", new String[]{"7"}) changes only the columns in v of row 7.
		return db.update(table, values, where, args);
	}

	/**
	 * The tables: name and column definitions, the columns the cache beans and processors write
	 * and read.
	 */
	private static final String[][] TABLES = {
		{"_accost_block_user", "_id TEXT PRIMARY KEY, _message_type TEXT, _state NUMERIC"},
		{"_action_credit", "_id TEXT PRIMARY KEY, _type NUMERIC, _add_credit_max, _add_credit_min, _decrease_credit_max, _decrease_credit_min, _name"},
		{"_activity_detail", "_id TEXT PRIMARY KEY, _group_id TEXT, _state TEXT, _disabled TEXT, _data TEXT"},
		{"_activity_info", "_id TEXT, _activity_level_ NUMERIC, _attribute NUMERIC, _end_time NUMERIC, _flag NUMERIC, _group_id NUMERIC, _level NUMERIC, _logo TEXT, _name TEXT, _praise_count NUMERIC, _start_time NUMERIC, _template NUMERIC, _type NUMERIC, _type_name TEXT, PRIMARY KEY (_id, _flag)"},
		{"_activity_result_player", "_id TEXT, _activity_id NUMERIC, _avatar TEXT, _name TEXT, _score NUMERIC, _time NUMERIC, _user_id NUMERIC, _type, _verifyState"},
		{"_advert_info", "_id TEXT PRIMARY KEY, _background NUMERIC, _description TEXT, _icon TEXT, _name TEXT, _reamin_time NUMERIC, _redirect NUMERIC, _ref_id NUMERIC, _type NUMERIC, _users NUMERIC, _user_id NUMERIC"},
		{"_bonus_msg", "_id TEXT PRIMARY KEY, _owner_id NUMERIC, _time NUMERIC, _type NUMERIC, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _conversation_text, _conversation_type, _create_time, _extra_content, _extra_mcontent_type, _fail_job_id, _file_count, _file_id, _file_name, _file_size, _floor, _group_name, _local_date, _local_path, _locate, _logo, _mcontents_buf, _message_title, _message_type, _meta_data, _music_count, _music_name, _music_size, _name, _nick_name, _parent_id, _photo_count, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rotate, _server_id, _share_count, _shared, _space_type, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _unread, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_cache_pairs", "_key TEXT PRIMARY KEY, _first TEXT, _second TEXT"},
		{"_chat_room", "_id TEXT PRIMARY KEY, _at_flag NUMERIC, _attribute NUMERIC, _avatar TEXT, _disabled NUMERIC, _local_name TEXT, _max_member NUMERIC, _member_count NUMERIC, _message_time TEXT, _name TEXT, _nick TEXT, _owner NUMERIC, _pinyin TEXT, _pub_name TEXT, _pub_nick TEXT, _publisher_avatar TEXT, _publisher_id NUMERIC, _publisher_name TEXT, _qr_code TEXT, _sync_chat_room_ NUMERIC, _time NUMERIC, _title TEXT, _top_up NUMERIC, _uid NUMERIC, _unread NUMERIC, _up_time NUMERIC, _update_time NUMERIC, _visibility NUMERIC, _category, _direction, _message, _meta_info, _original_id, _owner_id, _status, _conversation_text TEXT, _text_message TEXT"},
		{"_chat_room_member", "_id TEXT PRIMARY KEY, _at_flag NUMERIC, _attribute NUMERIC, _avatar TEXT, _disabled NUMERIC, _local_name TEXT, _max_member NUMERIC, _member_count NUMERIC, _name TEXT, _nick TEXT, _nick_name TEXT, _owner NUMERIC, _owner_id NUMERIC, _pinyin TEXT, _qr_code TEXT, _status NUMERIC, _time NUMERIC, _title TEXT, _uid NUMERIC, _unread NUMERIC, _up_time NUMERIC, _update NUMERIC, _update_time NUMERIC, _category, _direction, _message, _message_time, _meta_info, _original_id, _publisher_avatar, _publisher_id, _publisher_name, _sync_chat_room_, _top_up, _visibility"},
		{"_chat_room_message", "_id TEXT PRIMARY KEY, _at_flag, _avatar, _conversation_text, _direction, _extra_mcontent_type, _nick_name, _owner_id, _publisher_avatar, _publisher_id, _publisher_name, _status, _sync_chat_room_message_, _text_message, _time, _title, _top_up, _unread"},
		{"_chat_room_message_v2", "_id TEXT PRIMARY KEY, _at_flag NUMERIC, _attribute NUMERIC, _avatar TEXT, _conversation_text TEXT, _direction NUMERIC, _disabled NUMERIC, _extra_mcontent_type TEXT, _local_name TEXT, _max_member NUMERIC, _member_count NUMERIC, _name TEXT, _nick TEXT, _nick_name TEXT, _owner NUMERIC, _owner_id NUMERIC, _pinyin TEXT, _publisher_name TEXT, _qr_code TEXT, _status NUMERIC, _sync_chat_room_message_ TEXT, _text_message TEXT, _time NUMERIC, _title TEXT, _top_up NUMERIC, _uid NUMERIC, _unread NUMERIC, _up_time NUMERIC, _update NUMERIC, _update_time NUMERIC, _category, _message, _message_time, _meta_info, _original_id, _publisher_avatar, _publisher_id, _sync_chat_room_, _visibility, _contact_brief_info, _contact_count, _file_count, _file_name, _file_size, _mcontents_buf, _message_title, _music_count, _music_name, _music_size, _photo_count, _replied_user_id, _replied_user_name, _stationery_font_size, _stationery_name, _stationery_text_color, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url, _conversation_type, _mcontents_type"},
		{"_city", "_id INTEGER PRIMARY KEY AUTOINCREMENT, _server_id TEXT, _name TEXT, _province_id TEXT"},
		{"_commodity", "_id TEXT PRIMARY KEY, _attribute NUMERIC, _cover TEXT, _data TEXT, _default_desc TEXT, _gtype NUMERIC, _name TEXT, _self_bg NUMERIC, _self_credit NUMERIC, _src TEXT, _time NUMERIC, _time_stamp_gift_ NUMERIC, _time_stamp_gift_3 NUMERIC, _time_stamp_honorary_title TEXT, _type NUMERIC, _update_time NUMERIC, _add_credit_sum, _buy_chest_sum, _level, _need_credit, _praise_rank, _praise_sum, _relation_sum"},
		{"_contact_invite", "_id TEXT PRIMARY KEY, _contact_id NUMERIC, _display_name TEXT, _is_friend NUMERIC, _is_registered NUMERIC, _is_uploaded NUMERIC, _number TEXT, _photo_id NUMERIC, _pinyin TEXT, _user_id NUMERIC, _version NUMERIC, _avatar, _contact_invite_request_after, _count, _enterprise_id, _invite_reward_after, _invite_reward_reward_total, _mobile, _money, _name, _receive"},
		{"_contract", "_id TEXT PRIMARY KEY, _avatar TEXT, _contact_id NUMERIC, _name TEXT, _status NUMERIC, _tel NUMERIC"},
		{"_conversations", "_id TEXT, _all_unread NUMERIC, _at_flag NUMERIC, _avatar TEXT, _category NUMERIC, _contact_brief_info TEXT, _contact_count NUMERIC, _direction NUMERIC, _extra_mcontent_type TEXT, _file_count NUMERIC, _file_name TEXT, _file_size NUMERIC, _mcontents_buf TEXT, _message TEXT, _message_title TEXT, _meta_info TEXT, _music_count NUMERIC, _music_name TEXT, _music_size NUMERIC, _name TEXT, _original_id NUMERIC, _photo_count NUMERIC, _replied_user_id NUMERIC, _replied_user_name TEXT, _stationery_font_size NUMERIC, _stationery_name TEXT, _stationery_text_color TEXT, _status NUMERIC, _text_message TEXT, _thumb_1_h NUMERIC, _thumb_1_url TEXT, _thumb_1_w NUMERIC, _thumb_2_h NUMERIC, _thumb_2_url TEXT, _thumb_2_w NUMERIC, _time NUMERIC, _title TEXT, _top_up NUMERIC, _unread NUMERIC, _video_count NUMERIC, _video_thumb_1_h NUMERIC, _video_thumb_1_url TEXT, _video_thumb_1_w NUMERIC, _video_thumb_2_h NUMERIC, _video_thumb_2_url TEXT, _video_thumb_2_w NUMERIC, _voice_duration NUMERIC, _voice_url TEXT, _enterprise_id, _message_type, _other_avatar, _other_id, _other_name, _personal_message_, _personal_message_type_, PRIMARY KEY (_id, _category)"},
		{"_emojis", "_id TEXT PRIMARY KEY, _desc TEXT, _icon TEXT, _img NUMERIC, _mini_icon TEXT, _name TEXT, _res_downloaded NUMERIC, _time NUMERIC, _zip NUMERIC, _emojis"},
		{"_emojis_history", "_id TEXT PRIMARY KEY, _contact_brief_info TEXT, _contact_count NUMERIC, _desc TEXT, _extra_mcontent_type TEXT, _file_count NUMERIC, _file_name TEXT, _file_size NUMERIC, _icon TEXT, _img NUMERIC, _mcontents_buf TEXT, _message_title TEXT, _mini_icon TEXT, _music_count NUMERIC, _music_name TEXT, _music_size NUMERIC, _name TEXT, _photo_count NUMERIC, _replied_user_id NUMERIC, _replied_user_name TEXT, _res_downloaded NUMERIC, _stationery_font_size NUMERIC, _stationery_name TEXT, _stationery_text_color TEXT, _text_message TEXT, _thumb_1_h NUMERIC, _thumb_1_url TEXT, _thumb_1_w NUMERIC, _thumb_2_h NUMERIC, _thumb_2_url TEXT, _thumb_2_w NUMERIC, _time NUMERIC, _video_count NUMERIC, _video_thumb_1_h NUMERIC, _video_thumb_1_url TEXT, _video_thumb_1_w NUMERIC, _video_thumb_2_h NUMERIC, _video_thumb_2_url TEXT, _video_thumb_2_w NUMERIC, _voice_duration NUMERIC, _voice_url TEXT, _zip NUMERIC"},
		{"_emojis_in_panel", "_id TEXT PRIMARY KEY, _del NUMERIC, _desc TEXT, _icon TEXT, _img NUMERIC, _mini_icon TEXT, _name TEXT, _order NUMERIC, _res_downloaded NUMERIC, _time NUMERIC, _zip NUMERIC"},
		{"_emojis_store", "_id TEXT PRIMARY KEY, _desc TEXT, _icon TEXT, _img NUMERIC, _mini_icon TEXT, _name TEXT, _res_downloaded NUMERIC, _time NUMERIC, _zip NUMERIC, _emojis"},
		{"_faculty", "_id INTEGER PRIMARY KEY AUTOINCREMENT, _server_id TEXT, _name TEXT, _school_id TEXT"},
		{"_file_download_task", "_id INTEGER PRIMARY KEY AUTOINCREMENT, _url TEXT, _file_name TEXT, _image TEXT, _time NUMERIC, _download_user_id NUMERIC"},
		{"_friend_news", "_id TEXT PRIMARY KEY"},
		{"_friends", "_id TEXT PRIMARY KEY, _alias TEXT, _all_unread NUMERIC, _at_flag NUMERIC, _avatar TEXT, _category NUMERIC, _close_friend_state NUMERIC, _close_user_state NUMERIC, _contact_brief_info TEXT, _contact_count NUMERIC, _create_time NUMERIC, _direction NUMERIC, _extra_mcontent_type TEXT, _file_count NUMERIC, _file_name TEXT, _file_size NUMERIC, _flag NUMERIC, _friend_ NUMERIC, _friend_id NUMERIC, _friend_state NUMERIC, _level NUMERIC, _mcontents_buf TEXT, _message TEXT, _message_title TEXT, _meta_info TEXT, _mobile TEXT, _music_count NUMERIC, _music_name TEXT, _music_size NUMERIC, _name TEXT, _original_id NUMERIC, _photo_count NUMERIC, _pinyin TEXT, _replied_user_id NUMERIC, _replied_user_name TEXT, _stationery_font_size NUMERIC, _stationery_name TEXT, _stationery_text_color TEXT, _status NUMERIC, _text_message TEXT, _thumb_1_h NUMERIC, _thumb_1_url TEXT, _thumb_1_w NUMERIC, _thumb_2_h NUMERIC, _thumb_2_url TEXT, _thumb_2_w NUMERIC, _time NUMERIC, _title TEXT, _top_up NUMERIC, _unread NUMERIC, _update_time NUMERIC, _user_state NUMERIC, _video_count NUMERIC, _video_thumb_1_h NUMERIC, _video_thumb_1_url TEXT, _video_thumb_1_w NUMERIC, _video_thumb_2_h NUMERIC, _video_thumb_2_url TEXT, _video_thumb_2_w NUMERIC, _voice_duration NUMERIC, _voice_url TEXT"},
		{"_funny_test", "_id TEXT PRIMARY KEY, _comment_count NUMERIC, _cover TEXT, _logo TEXT, _message_type TEXT, _owner_id NUMERIC, _short_url TEXT, _space_type NUMERIC, _test_id NUMERIC, _test_url TEXT, _commendation_count, _commended, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _music_count, _music_name, _music_size, _name, _parent_id, _photo_count, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rotate, _server_id, _share_count, _shared, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_game_rank", "_id TEXT, _birthday NUMERIC, _gender NUMERIC, _school NUMERIC, _score NUMERIC, _type NUMERIC, _update_time NUMERIC, _avatar, _enterprise_id, _name, _verifyState, PRIMARY KEY (_id, _type)"},
		{"_goods_item", "_id TEXT PRIMARY KEY, _attribute NUMERIC, _count NUMERIC, _data TEXT, _name TEXT, _src TEXT, _time NUMERIC, _time_stamp_honorary_title_self_ TEXT, _type NUMERIC, _use_time NUMERIC"},
		{"_gp_chat", "_id TEXT PRIMARY KEY, _attach NUMERIC, _avatar TEXT, _conversation_text TEXT, _direction NUMERIC, _gossip_chat NUMERIC, _mid TEXT, _msg_type NUMERIC, _my_avatar TEXT, _name TEXT, _original_id NUMERIC, _smid TEXT, _status NUMERIC, _time NUMERIC, _unread NUMERIC, _file_id, _file_name, _local_date, _local_path, _locate, _meta_data, _parent_id, _rotate, _server_id, _sub_uri, _type, _update_time, _uri"},
		{"_group_members", "_id TEXT PRIMARY KEY, _admin NUMERIC, _background NUMERIC, _cover_id TEXT, _create_time NUMERIC, _creator_avatar TEXT, _creator_name TEXT, _description TEXT, _enterprise_id NUMERIC, _gmember_ NUMERIC, _group_id NUMERIC, _invite_message_id TEXT, _isinvited_group NUMERIC, _logo TEXT, _max_member NUMERIC, _member_avatar TEXT, _member_count NUMERIC, _member_id NUMERIC, _member_name TEXT, _name TEXT, _notify NUMERIC, _owner_id NUMERIC, _privilege NUMERIC, _school_name TEXT, _tags NUMERIC, _type NUMERIC, _update_time NUMERIC, _user_id NUMERIC, _verify NUMERIC, _signature"},
		{"_group_msg", "_id TEXT PRIMARY KEY, _at_flag NUMERIC, _avatar TEXT, _conversation_text TEXT, _conversation_type NUMERIC, _create_time NUMERIC, _fail_job_id NUMERIC, _floor NUMERIC, _group_msg_ NUMERIC, _group_name TEXT, _logo TEXT, _message TEXT, _message_type TEXT, _name TEXT, _original_id NUMERIC, _owner_id NUMERIC, _publisher_id NUMERIC, _publisher_name TEXT, _space_type NUMERIC, _status NUMERIC, _title TEXT, _unread NUMERIC, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _extra_content, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _music_count, _music_name, _music_size, _parent_id, _photo_count, _publisher_avatar, _replied_user_id, _replied_user_name, _rotate, _server_id, _share_count, _shared, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url, _mcontents_type"},
		{"_groups", "_id TEXT PRIMARY KEY, _at_flag NUMERIC, _avatar TEXT, _background NUMERIC, _cover_id TEXT, _create_time NUMERIC, _creator_avatar TEXT, _creator_name TEXT, _description TEXT, _enterprise_id NUMERIC, _group_by_tag NUMERIC, _groups_1 NUMERIC, _invite_message_id TEXT, _isinvited_group NUMERIC, _logo TEXT, _max_member NUMERIC, _member_count NUMERIC, _name TEXT, _notify NUMERIC, _other_user_groups_ NUMERIC, _owner_id NUMERIC, _privilege NUMERIC, _school_name TEXT, _tags NUMERIC, _title TEXT, _type NUMERIC, _verify NUMERIC, _signature"},
		{"_home_page_func", "_id TEXT PRIMARY KEY, _name TEXT, _icon TEXT, _direct TEXT, _server_position NUMERIC, _user_position NUMERIC, _type NUMERIC, _school_id TEXT"},
		{"_hot_speak_message", "_id TEXT PRIMARY KEY, _anony NUMERIC, _avatar TEXT, _category NUMERIC, _classify_info_ TEXT, _classify_info_topic_ TEXT, _come_from NUMERIC, _comment_count NUMERIC, _data TEXT, _fail_job_id NUMERIC, _fetch_time NUMERIC, _flag NUMERIC, _hot NUMERIC, _like_count NUMERIC, _master NUMERIC, _message TEXT, _msg_id NUMERIC, _mtype NUMERIC, _name TEXT, _photo_count NUMERIC, _redirect NUMERIC, _ref_id NUMERIC, _school_group_id NUMERIC, _school_name TEXT, _send_count NUMERIC, _small_classify_id NUMERIC, _space_owener_id NUMERIC, _status NUMERIC, _tag_id NUMERIC, _template NUMERIC, _test_count NUMERIC, _time NUMERIC, _title TEXT, _top NUMERIC, _type NUMERIC, _user_id NUMERIC, _verify NUMERIC, _view_count NUMERIC, _media_buf, _media_type, _photo_1_url, _photo_2_url, _photo_3_url, _photo_4_url, _photo_1_w, _photo_1_h, _audio_1_url, _audio_1_duration, _video_1_url, _video_1_duration, _src_h, _src_w, _play_name"},
		{"_hot_theme", "_id TEXT PRIMARY KEY, _best NUMERIC, _click NUMERIC, _commendation_count NUMERIC, _commended NUMERIC, _comment_count NUMERIC, _desc TEXT, _extra_info_buf TEXT, _fail_job_id NUMERIC, _image NUMERIC, _large_height NUMERIC, _large_image NUMERIC, _large_width NUMERIC, _message_id TEXT, _message_type TEXT, _mine NUMERIC, _name TEXT, _owner_id NUMERIC, _praise NUMERIC, _praised NUMERIC, _reward_count NUMERIC, _share NUMERIC, _share_count NUMERIC, _shared NUMERIC, _space_type NUMERIC, _status NUMERIC, _tag_id NUMERIC, _tag_name TEXT, _tags NUMERIC, _theme_relative_ NUMERIC, _theme_tags NUMERIC, _theme_top NUMERIC, _time NUMERIC, _title TEXT, _top NUMERIC, _type NUMERIC, _up NUMERIC, _userid NUMERIC"},
		{"_invite_reward", "_id TEXT PRIMARY KEY, _avatar TEXT, _count NUMERIC, _enterprise_id NUMERIC, _mobile TEXT, _money NUMERIC, _name TEXT, _receive NUMERIC, _user_id NUMERIC, _contact_id, _contact_invite_request_after, _display_name, _invite_reward_after, _invite_reward_reward_total, _is_registered, _is_uploaded, _number, _photo_id, _pinyin, _version"},
		{"_large_classify", "_id TEXT PRIMARY KEY, _name TEXT"},
		{"_live_fans", "_id TEXT PRIMARY KEY, _avatar TEXT, _name TEXT, _state NUMERIC, _video_fans_"},
		{"_live_gift", "_id TEXT PRIMARY KEY, _name TEXT, _price TEXT, _drawable BLOB"},
		{"_live_room", "_id TEXT PRIMARY KEY, _file_id NUMERIC, _file_name TEXT, _local_date TEXT, _local_path TEXT, _locate NUMERIC, _meta_data TEXT, _name TEXT, _parent_id NUMERIC, _room_chat_ NUMERIC, _rotate NUMERIC, _server_id NUMERIC, _sub_uri TEXT, _time NUMERIC, _type NUMERIC, _update_time NUMERIC, _uri TEXT, _video_favor_ NUMERIC, _video_list_ NUMERIC, _video_online_list_ NUMERIC, _avatar, _end_time, _favorstate, _history_url, _max_number, _mcontents_buf, _message_id, _online_number, _qrcode, _recomstate, _school_name, _sex, _start_time, _state, _token, _total_gift, _url, _user_id"},
		{"_media_play", "_id TEXT PRIMARY KEY, _media_id NUMERIC, _seek_to NUMERIC, _user_id NUMERIC"},
		{"_meme_school", "_id TEXT PRIMARY KEY, _anony NUMERIC, _avatar TEXT, _category NUMERIC, _come_from NUMERIC, _comment_count NUMERIC, _data TEXT, _fail_job_id NUMERIC, _fetch_time NUMERIC, _flag NUMERIC, _hot NUMERIC, _like_count NUMERIC, _master NUMERIC, _meme_answer_ NUMERIC, _meme_secondary_ NUMERIC, _message TEXT, _msg_id NUMERIC, _mtype NUMERIC, _name TEXT, _photo_count NUMERIC, _redirect NUMERIC, _ref_id NUMERIC, _school_group_id NUMERIC, _school_name TEXT, _send_count NUMERIC, _small_classify_id NUMERIC, _space_owener_id NUMERIC, _status NUMERIC, _template NUMERIC, _test_count NUMERIC, _time NUMERIC, _title TEXT, _top NUMERIC, _type NUMERIC, _user_id NUMERIC, _verify NUMERIC, _view_count NUMERIC, _media_buf, _media_type, _photo_1_url, _photo_2_url, _photo_3_url, _photo_4_url, _photo_1_w, _photo_1_h, _audio_1_url, _audio_1_duration, _video_1_url, _video_1_duration, _src_h, _src_w, _play_name"},
		{"_meme_secondary", "_id TEXT PRIMARY KEY, _anony NUMERIC, _avatar TEXT, _category NUMERIC, _come_from NUMERIC, _comment_count NUMERIC, _data TEXT, _fail_job_id NUMERIC, _fetch_time NUMERIC, _flag NUMERIC, _hot NUMERIC, _like_count NUMERIC, _master NUMERIC, _meme_answer_ NUMERIC, _meme_secondary_ NUMERIC, _message TEXT, _msg_id NUMERIC, _mtype NUMERIC, _name TEXT, _photo_count NUMERIC, _redirect NUMERIC, _ref_id NUMERIC, _school_group_id NUMERIC, _school_name TEXT, _send_count NUMERIC, _small_classify_id NUMERIC, _space_owener_id NUMERIC, _status NUMERIC, _template NUMERIC, _test_count NUMERIC, _time NUMERIC, _title TEXT, _top NUMERIC, _type NUMERIC, _user_id NUMERIC, _verify NUMERIC, _view_count NUMERIC, _contact_brief_info, _contact_count, _create_time, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _floor, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _mine, _music_count, _music_name, _music_size, _parent_id, _publisher_avatar, _publisher_id, _publisher_name, _replied_msg_id, _replied_user_id, _replied_user_name, _rotate, _server_id, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url, _media_buf, _media_type, _photo_1_url, _photo_2_url, _photo_3_url, _photo_4_url, _photo_1_w, _photo_1_h, _audio_1_url, _audio_1_duration, _video_1_url, _video_1_duration, _src_h, _src_w, _play_name"},
		{"_my_small_classify", "_id TEXT PRIMARY KEY, _activity_id NUMERIC, _classify_id NUMERIC, _comment_count NUMERIC, _des NUMERIC, _flag NUMERIC, _has_new NUMERIC, _icon TEXT, _like_count NUMERIC, _media_type NUMERIC, _message TEXT, _msg_id NUMERIC, _mtype NUMERIC, _name TEXT, _object_id NUMERIC, _photo_1_h NUMERIC, _photo_1_url TEXT, _photo_1_w NUMERIC, _redirect NUMERIC, _send_count NUMERIC, _sm_commend_count1 NUMERIC, _sm_commend_count2 NUMERIC, _sm_count NUMERIC, _sm_id1 NUMERIC, _sm_id2 NUMERIC, _sm_img1 NUMERIC, _sm_img2 NUMERIC, _sm_img_h1 NUMERIC, _sm_img_h2 NUMERIC, _sm_img_w1 NUMERIC, _sm_img_w2 NUMERIC, _sm_like_count1 NUMERIC, _sm_like_count2 NUMERIC, _sm_media_type1 NUMERIC, _sm_media_type2 NUMERIC, _sm_msgid1 NUMERIC, _sm_msgid2 NUMERIC, _sm_mtype1 NUMERIC, _sm_mtype2 NUMERIC, _sm_ownerid1 NUMERIC, _sm_ownerid2 NUMERIC, _sm_redirect1 NUMERIC, _sm_redirect2 NUMERIC, _sm_send_count1 NUMERIC, _sm_send_count2 NUMERIC, _sm_test_count1 NUMERIC, _sm_test_count2 NUMERIC, _sm_text1 TEXT, _sm_text2 TEXT, _sm_time1 NUMERIC, _sm_time2 NUMERIC, _sm_title1 TEXT, _sm_title2 TEXT, _sm_user_id1 NUMERIC, _sm_user_id2 NUMERIC, _sm_view_count1 NUMERIC, _sm_view_count2 NUMERIC, _space_owener_id NUMERIC, _template NUMERIC, _test_count NUMERIC, _time NUMERIC, _title TEXT, _type NUMERIC, _user_id NUMERIC, _view_count NUMERIC, _anony, _avatar, _category, _come_from, _contact_brief_info, _contact_count, _create_time, _data, _extra_mcontent_type, _fail_job_id, _fetch_time, _file_count, _file_id, _file_name, _file_size, _floor, _hot, _local_date, _local_path, _locate, _master, _mcontents_buf, _message_title, _meta_data, _mine, _music_count, _music_name, _music_size, _parent_id, _photo_count, _publisher_avatar, _publisher_id, _publisher_name, _ref_id, _replied_msg_id, _replied_user_id, _replied_user_name, _rotate, _school_group_id, _school_name, _server_id, _small_classify_id, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _top, _update_time, _uri, _verify, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_news_contents", "_id TEXT PRIMARY KEY, _classify_id NUMERIC, _comment_count NUMERIC, _content TEXT, _image_count NUMERIC, _image_h NUMERIC, _image_url TEXT, _image_w NUMERIC, _images_buf TEXT, _message_type TEXT, _name TEXT, _subscribe NUMERIC, _template NUMERIC, _time NUMERIC, _title TEXT, _type NUMERIC, _activity_id, _announce, _announce_message, _background, _commendation_count, _commended, _contact_brief_info, _contact_count, _create_time, _des, _extra_content, _extra_info_buf, _extra_mcontent_type, _fail_job_id, _file_count, _file_id, _file_name, _file_size, _hot, _icon, _large_classify_id, _local_date, _local_path, _locate, _master, _mcontents_buf, _mcount, _message_title, _meta_data, _mids, _music_count, _music_name, _music_size, _new_smallclassify, _object_id, _owner_id, _parent_id, _photo_count, _pk_info_buf, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rewared_count, _rotate, _scount, _server_id, _server_order, _share_count, _share_message_buf, _shared, _space_type, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _update_time, _uri, _user_order, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _view_count, _voice_duration, _voice_url, _LOCAL_TIME NUMERIC"},
		{"_notices", "_id TEXT PRIMARY KEY, _all_unread NUMERIC, _at_flag NUMERIC, _avatar TEXT, _category NUMERIC, _direction NUMERIC, _group_id NUMERIC, _message TEXT, _messageid TEXT, _meta_info TEXT, _name TEXT, _original_id NUMERIC, _status NUMERIC, _time NUMERIC, _title TEXT, _top_up NUMERIC, _type NUMERIC, _unread NUMERIC, _user_id NUMERIC, _user_name TEXT, _commendation_count, _comment_count, _enterprise_id, _group_logo, _group_name, _group_old_name, _message_obj_type, _object_json, _other_pic, _owner_pic, _raw_name, _share_count, _unread_flag, _user_avatar"},
		{"_personal_messages", "_id TEXT PRIMARY KEY, _avatar TEXT, _category NUMERIC, _contact_brief_info TEXT, _contact_count NUMERIC, _conversation_text TEXT, _conversation_type NUMERIC, _direction NUMERIC, _display_time NUMERIC, _enterprise_id NUMERIC, _extra_mcontent_type TEXT, _extra_type NUMERIC, _file_count NUMERIC, _file_name TEXT, _file_size NUMERIC, _mcontents_buf TEXT, _mcontents_type TEXT, _message_title TEXT, _message_type TEXT, _mid TEXT, _music_count NUMERIC, _music_name TEXT, _music_size NUMERIC, _name TEXT, _original_id NUMERIC, _other_avatar TEXT, _other_id NUMERIC, _other_name TEXT, _personal_message_ TEXT, _personal_message_type_ TEXT, _photo_count NUMERIC, _replied_user_id NUMERIC, _replied_user_name TEXT, _server_id NUMERIC, _stationery_font_size NUMERIC, _stationery_name TEXT, _stationery_text_color TEXT, _status NUMERIC, _text_message TEXT, _thumb_1_h NUMERIC, _thumb_1_url TEXT, _thumb_1_w NUMERIC, _thumb_2_h NUMERIC, _thumb_2_url TEXT, _thumb_2_w NUMERIC, _thumb_url_1 TEXT, _time NUMERIC, _unread NUMERIC, _vedio_count NUMERIC, _video_count NUMERIC, _video_thumb_1_h NUMERIC, _video_thumb_1_url TEXT, _video_thumb_1_w NUMERIC, _video_thumb_2_h NUMERIC, _video_thumb_2_url TEXT, _video_thumb_2_w NUMERIC, _voice_duration NUMERIC, _voice_url TEXT"},
		{"_photo_info", "_id TEXT PRIMARY KEY, _count NUMERIC, _distance NUMERIC, _locate NUMERIC, _photo_gender NUMERIC, _src TEXT, _src_height TEXT, _src_width TEXT, _thumb NUMERIC, _thumb_height NUMERIC, _thumb_width NUMERIC, _type NUMERIC, _user_avatar TEXT, _user_birthday NUMERIC, _user_constellation NUMERIC, _user_gender NUMERIC, _user_id NUMERIC, _user_name TEXT, _user_school_name TEXT"},
		{"_photo_tag", "_id TEXT PRIMARY KEY, _name TEXT, _gender TEXT"},
		{"_province", "_id INTEGER PRIMARY KEY AUTOINCREMENT, _server_id TEXT, _name TEXT, _provincity NUMERIC"},
		{"_rank", "_id TEXT, _name TEXT, _avatar TEXT, _enterprise_id TEXT, _verifyState TEXT, _birthday NUMERIC, _gender NUMERIC, _school NUMERIC, _score NUMERIC, _type NUMERIC, _update_time NUMERIC, _user_id NUMERIC, _school_name TEXT, _praise_sum NUMERIC, PRIMARY KEY (_id, _type)"},
		{"_recommend_info", "_id TEXT PRIMARY KEY, _fetch_time NUMERIC, _flag NUMERIC, _index NUMERIC, _max NUMERIC, _min NUMERIC, _position NUMERIC, _schoolmate_recommed_infos TEXT, _anony, _avatar, _category, _classify_info_, _classify_info_topic_, _come_from, _comment_count, _contact_brief_info, _contact_count, _create_time, _data, _extra_mcontent_type, _fail_job_id, _file_count, _file_id, _file_name, _file_size, _floor, _hot, _like_count, _local_date, _local_path, _locate, _master, _mcontents_buf, _message, _message_title, _meta_data, _mine, _msg_id, _mtype, _music_count, _music_name, _music_size, _name, _parent_id, _photo_count, _publisher_avatar, _publisher_id, _publisher_name, _redirect, _ref_id, _replied_msg_id, _replied_user_id, _replied_user_name, _rotate, _school_group_id, _school_name, _send_count, _server_id, _small_classify_id, _space_owener_id, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _tag_id, _template, _test_count, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _title, _top, _type, _update_time, _uri, _user_id, _verify, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _view_count, _voice_duration, _voice_url, _media_buf, _media_type, _photo_1_url, _photo_2_url, _photo_3_url, _photo_4_url, _photo_1_w, _photo_1_h, _audio_1_url, _audio_1_duration, _video_1_url, _video_1_duration, _src_h, _src_w, _play_name"},
		{"_recommend_info_show", "_id TEXT, _index NUMERIC, _max NUMERIC, _min NUMERIC, _position NUMERIC"},
		{"_recommend_user", "_id TEXT PRIMARY KEY, _user_id NUMERIC, _audio_url, _avatar, _birth_city, _birth_city_id, _birth_province, _birth_province_id, _birthday, _birthday_pr, _college, _college_address, _college_faculty, _college_faculty_class, _college_faculty_pr, _college_faculty_server_id, _college_year, _constellation, _create_time, _credit, _fetch_time, _friend_recommend_, _gender, _honorary_title, _level, _login_mobile, _mobile, _mobile_pr, _name, _privilege, _profile_studentprocessor_search, _real_name, _real_name_pr, _savatar, _school_group_id, _top_edu_type, _update_time, _verify_state, _visible"},
		{"_school", "_id INTEGER PRIMARY KEY AUTOINCREMENT, _server_id TEXT, _name TEXT, _short_name TEXT, _group_id TEXT, _city_id TEXT, _province_id TEXT, _type TEXT"},
		{"_school_local", "_id TEXT PRIMARY KEY, _name TEXT"},
		{"_signature", "_id TEXT PRIMARY KEY, _birthday NUMERIC, _comment_count NUMERIC, _constellation NUMERIC, _contact_brief_info TEXT, _contact_count NUMERIC, _extra_mcontent_type TEXT, _file_count NUMERIC, _file_name TEXT, _file_size NUMERIC, _gender NUMERIC, _honorary NUMERIC, _level NUMERIC, _mcontents_buf TEXT, _message_title TEXT, _message_type TEXT, _music_count NUMERIC, _music_name TEXT, _music_size NUMERIC, _owner_id NUMERIC, _photo_count NUMERIC, _replied_user_id NUMERIC, _replied_user_name TEXT, _schoolname TEXT, _space_type NUMERIC, _stationery_font_size NUMERIC, _stationery_name TEXT, _stationery_text_color TEXT, _text_message TEXT, _thumb_1_h NUMERIC, _thumb_1_url TEXT, _thumb_1_w NUMERIC, _thumb_2_h NUMERIC, _thumb_2_url TEXT, _thumb_2_w NUMERIC, _video_count NUMERIC, _video_thumb_1_h NUMERIC, _video_thumb_1_url TEXT, _video_thumb_1_w NUMERIC, _video_thumb_2_h NUMERIC, _video_thumb_2_url TEXT, _video_thumb_2_w NUMERIC, _voice_duration NUMERIC, _voice_url TEXT, _commendation_count, _commended, _create_time, _extra_content, _file_id, _local_date, _local_path, _locate, _meta_data, _name, _parent_id, _publisher_avatar, _publisher_id, _publisher_name, _rotate, _server_id, _share_count, _shared, _sub_uri, _time, _type, _update_time, _uri"},
		{"_small_classify", "_id TEXT PRIMARY KEY, _activity_id NUMERIC, _announce NUMERIC, _announce_message TEXT, _background NUMERIC, _des NUMERIC, _hot NUMERIC, _icon TEXT, _large_classify_id NUMERIC, _master NUMERIC, _mcount NUMERIC, _mids TEXT, _name TEXT, _new_smallclassify NUMERIC, _object_id NUMERIC, _scount NUMERIC, _server_order NUMERIC, _subscribe NUMERIC, _template NUMERIC, _type NUMERIC, _user_order NUMERIC, _view_count NUMERIC"},
		{"_space_area", "_id TEXT PRIMARY KEY, _area NUMERIC, _classify_id NUMERIC, _extra_info_buf TEXT, _fail_job_id NUMERIC, _message_type TEXT, _name TEXT, _order NUMERIC, _owner NUMERIC, _owner_id NUMERIC, _pk_info_buf TEXT, _rewared_count NUMERIC, _share_message_buf TEXT, _space_type NUMERIC, _status NUMERIC, _subscribe NUMERIC, _template NUMERIC, _type NUMERIC, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _music_count, _music_name, _music_size, _parent_id, _photo_count, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rotate, _server_id, _share_count, _shared, _space_area_5_42, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_space_area_", "_id TEXT PRIMARY KEY, _area, _classify_id, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_info_buf, _extra_mcontent_type, _fail_job_id, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _message_type, _meta_data, _music_count, _music_name, _music_size, _name, _order, _owner, _owner_id, _parent_id, _photo_count, _pk_info_buf, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rewared_count, _rotate, _server_id, _share_count, _share_message_buf, _shared, _space_area_5_42, _space_type, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _subscribe, _template, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_space_area_7_", "_id TEXT PRIMARY KEY, _area, _classify_id, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_info_buf, _extra_mcontent_type, _fail_job_id, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _message_type, _meta_data, _music_count, _music_name, _music_size, _name, _order, _owner, _owner_id, _parent_id, _photo_count, _pk_info_buf, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rewared_count, _rotate, _server_id, _share_count, _share_message_buf, _shared, _space_area_5_42, _space_type, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _subscribe, _template, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_space_area_8_", "_id TEXT PRIMARY KEY, _area, _classify_id, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_info_buf, _extra_mcontent_type, _fail_job_id, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _message_type, _meta_data, _music_count, _music_name, _music_size, _name, _order, _owner, _owner_id, _parent_id, _photo_count, _pk_info_buf, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rewared_count, _rotate, _server_id, _share_count, _share_message_buf, _shared, _space_area_5_42, _space_type, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _subscribe, _template, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_space_gift", "_id TEXT PRIMARY KEY, _message_type TEXT, _owner_id NUMERIC, _space_type NUMERIC, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _music_count, _music_name, _music_size, _name, _parent_id, _photo_count, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rotate, _server_id, _share_count, _shared, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_space_gift_", "_id TEXT PRIMARY KEY, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _message_type, _meta_data, _music_count, _music_name, _music_size, _name, _owner_id, _parent_id, _photo_count, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rotate, _server_id, _share_count, _shared, _space_type, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_space_list", "_id TEXT PRIMARY KEY, _credit NUMERIC, _fail_job_id NUMERIC, _message_credits TEXT, _message_type TEXT, _owner NUMERIC, _owner_id NUMERIC, _space_list_ NUMERIC, _space_type NUMERIC, _state NUMERIC, _status NUMERIC"},
		{"_space_messages", "_id TEXT PRIMARY KEY, _area NUMERIC, _classify_id NUMERIC, _commendation_count NUMERIC, _comment_count NUMERIC, _contact_brief_info TEXT, _contact_count NUMERIC, _create_time NUMERIC, _extra_info_buf TEXT, _extra_mcontent_type TEXT, _fail_job_id NUMERIC, _file_count NUMERIC, _file_name TEXT, _file_size NUMERIC, _large_height NUMERIC, _large_image NUMERIC, _large_width NUMERIC, _mcontents_buf TEXT, _message_title TEXT, _message_type TEXT, _micro_video NUMERIC, _music_count NUMERIC, _music_name TEXT, _music_size NUMERIC, _name TEXT, _original_text TEXT, _owner NUMERIC, _owner_id NUMERIC, _photo_count NUMERIC, _pk_content_buf TEXT, _pk_info_buf TEXT, _replied_msg_id NUMERIC, _replied_user_id NUMERIC, _replied_user_name TEXT, _rewared_count NUMERIC, _share_message_buf TEXT, _space_type NUMERIC, _stationery_font_size NUMERIC, _stationery_name TEXT, _stationery_text_color TEXT, _status NUMERIC, _subscribe NUMERIC, _template NUMERIC, _text_message TEXT, _thumb_1_h NUMERIC, _thumb_1_url TEXT, _thumb_1_w NUMERIC, _thumb_2_h NUMERIC, _thumb_2_url TEXT, _thumb_2_w NUMERIC, _thumb_sequence NUMERIC, _type NUMERIC, _video_count NUMERIC, _video_thumb_1_h NUMERIC, _video_thumb_1_url TEXT, _video_thumb_1_w NUMERIC, _video_thumb_2_h NUMERIC, _video_thumb_2_url TEXT, _video_thumb_2_w NUMERIC, _voice_duration NUMERIC, _voice_url TEXT, _web_link TEXT, _commended, _comments_, _credit, _extra_content, _file_id, _local_date, _local_path, _locate, _message_credits, _meta_data, _parent_id, _publisher_avatar, _publisher_id, _publisher_name, _rotate, _server_id, _share_count, _shared, _space_list_, _state, _sub_uri, _time, _update_time, _uri"},
		{"_space_photo", "_id TEXT PRIMARY KEY, _commendation_count NUMERIC, _commended NUMERIC, _comment_count NUMERIC, _fail_job_id NUMERIC, _message_type TEXT, _owner_id NUMERIC, _photo_url TEXT, _publisher_id NUMERIC, _share_count NUMERIC, _shared NUMERIC, _space_photo_ NUMERIC, _space_type NUMERIC, _status NUMERIC, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _music_count, _music_name, _music_size, _name, _parent_id, _photo_count, _publisher_avatar, _publisher_name, _replied_user_id, _replied_user_name, _rotate, _server_id, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_speak_message", "_id TEXT PRIMARY KEY, _anony NUMERIC, _avatar TEXT, _category NUMERIC, _classify_info_ TEXT, _classify_info_topic_ TEXT, _come_from NUMERIC, _comment_count NUMERIC, _data TEXT, _fail_job_id NUMERIC, _fetch_time NUMERIC, _flag NUMERIC, _hot NUMERIC, _like_count NUMERIC, _master NUMERIC, _message TEXT, _msg_id NUMERIC, _mtype NUMERIC, _name TEXT, _photo_count NUMERIC, _redirect NUMERIC, _ref_id NUMERIC, _school_group_id NUMERIC, _school_name TEXT, _send_count NUMERIC, _small_classify_id NUMERIC, _space_owener_id NUMERIC, _status NUMERIC, _tag_id NUMERIC, _template NUMERIC, _test_count NUMERIC, _time NUMERIC, _title TEXT, _top NUMERIC, _type NUMERIC, _user_id NUMERIC, _verify NUMERIC, _view_count NUMERIC, _contact_brief_info, _contact_count, _create_time, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _floor, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _mine, _music_count, _music_name, _music_size, _parent_id, _publisher_avatar, _publisher_id, _publisher_name, _replied_msg_id, _replied_user_id, _replied_user_name, _rotate, _server_id, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url, _media_buf, _media_type, _photo_1_url, _photo_2_url, _photo_3_url, _photo_4_url, _photo_1_w, _photo_1_h, _audio_1_url, _audio_1_duration, _video_1_url, _video_1_duration, _src_h, _src_w, _play_name"},
		{"_special_participants", "_id TEXT PRIMARY KEY, _activity_id TEXT, _user_id TEXT, _user_name TEXT, _user_avatar TEXT, _departname TEXT, _vote_count NUMERIC, _pinyin TEXT, _rank NUMERIC"},
		{"_statistic_page", "_function_id NUMERIC PRIMARY KEY, _click_count NUMERIC, _remain_time NUMERIC"},
		{"_student", "_id TEXT PRIMARY KEY, _add_credit_sum NUMERIC, _audio_url TEXT, _avatar TEXT, _birth_city NUMERIC, _birth_city_id NUMERIC, _birth_province NUMERIC, _birth_province_id NUMERIC, _birthday NUMERIC, _birthday_pr NUMERIC, _college NUMERIC, _college_address TEXT, _college_address_city_id TEXT, _college_address_province_id TEXT, _college_faculty NUMERIC, _college_faculty_class NUMERIC, _college_faculty_pr NUMERIC, _college_faculty_server_id NUMERIC, _college_year NUMERIC, _constellation NUMERIC, _create_time NUMERIC, _credit NUMERIC, _exp_api_privilege NUMERIC, _fetch_time NUMERIC, _friend_recommend_ NUMERIC, _gender NUMERIC, _hightest_level NUMERIC, _honorary_title TEXT, _honorary_title_count TEXT, _level NUMERIC, _login_mobile TEXT, _mobile TEXT, _mobile_pr TEXT, _name TEXT, _next_level_credit NUMERIC, _privilege NUMERIC, _profile_studentprocessor_search NUMERIC, _real_name TEXT, _real_name_pr TEXT, _savatar TEXT, _school_customized_url TEXT, _school_group_id NUMERIC, _school_logo_url TEXT, _school_short_name TEXT, _top_edu_type NUMERIC, _update_time NUMERIC, _user_id NUMERIC, _verify_state NUMERIC, _visible NUMERIC, _wifi_api_privilege NUMERIC, _wifi_url TEXT, _signature TEXT, college_server_id NUMERIC"},
		{"_sync_files", "_id INTEGER PRIMARY KEY AUTOINCREMENT, _file_id NUMERIC, _file_name TEXT, _local_date TEXT, _local_path TEXT, _locate NUMERIC, _meta_data TEXT, _name TEXT, _parent_id NUMERIC, _rotate NUMERIC, _server_id NUMERIC, _sub_uri TEXT, _time NUMERIC, _type NUMERIC, _update_time NUMERIC, _uri TEXT, _user_id NUMERIC"},
		{"_theme", "_id TEXT PRIMARY KEY, _best NUMERIC, _click NUMERIC, _commendation_count NUMERIC, _commended NUMERIC, _comment_count NUMERIC, _desc TEXT, _extra_info_buf TEXT, _fail_job_id NUMERIC, _image NUMERIC, _large_height NUMERIC, _large_image NUMERIC, _large_width NUMERIC, _message_id TEXT, _message_type TEXT, _mine NUMERIC, _name TEXT, _owner_id NUMERIC, _praise NUMERIC, _praised NUMERIC, _reward_count NUMERIC, _share NUMERIC, _share_count NUMERIC, _shared NUMERIC, _space_type NUMERIC, _status NUMERIC, _tag_id NUMERIC, _tag_name TEXT, _tags NUMERIC, _theme_relative_ NUMERIC, _theme_tags NUMERIC, _theme_top NUMERIC, _time NUMERIC, _title TEXT, _top NUMERIC, _type NUMERIC, _up NUMERIC, _userid NUMERIC, _contact_brief_info, _contact_count, _create_time, _extra_content, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _music_count, _music_name, _music_size, _parent_id, _photo_count, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rotate, _server_id, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_theme_comment", "_id TEXT PRIMARY KEY, _create_time NUMERIC, _fail_job_id NUMERIC, _flag NUMERIC, _floor NUMERIC, _mcontents_buf TEXT, _mine NUMERIC, _music_count NUMERIC, _photo_count NUMERIC, _ref_ids NUMERIC, _replied_msg_id NUMERIC, _status NUMERIC, _text_message TEXT, _theme_comments_ NUMERIC, _video_count NUMERIC, _contact_brief_info, _contact_count, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _local_date, _local_path, _locate, _message_title, _meta_data, _music_name, _music_size, _name, _parent_id, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _rotate, _server_id, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _type, _update_time, _uri, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_theme_detail", "_id TEXT PRIMARY KEY, _comment_count NUMERIC, _message_id TEXT, _share_count NUMERIC, _shared NUMERIC, _best, _click, _commendation_count, _commended, _contact_brief_info, _contact_count, _create_time, _desc, _extra_content, _extra_info_buf, _extra_mcontent_type, _fail_job_id, _file_count, _file_id, _file_name, _file_size, _image, _large_height, _large_image, _large_width, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _message_type, _meta_data, _mine, _music_count, _music_name, _music_size, _name, _owner_id, _parent_id, _photo_count, _praise, _praised, _publisher_avatar, _publisher_id, _publisher_name, _replied_user_id, _replied_user_name, _reward_count, _rotate, _server_id, _share, _space_type, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _tag_id, _tag_name, _tags, _text_message, _theme_relative_, _theme_tags, _theme_top, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _title, _top, _type, _up, _update_time, _uri, _userid, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_universe_data", "_id TEXT PRIMARY KEY, _data_id TEXT, _type NUMERIC, _user_id NUMERIC, _background, _classify_id, _commendation_count, _commended, _comment_count, _contact_brief_info, _contact_count, _create_time, _data, _description, _extra_content, _extra_info_buf, _extra_mcontent_type, _fail_job_id, _file_count, _file_id, _file_name, _file_size, _from, _hide_reward_view, _icon, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _message_type, _meta_data, _music_count, _music_name, _music_size, _name, _owner_id, _parent_id, _photo_count, _pk_info_buf, _publisher_avatar, _publisher_id, _publisher_name, _reamin_time, _redirect, _ref_id, _replied_user_id, _replied_user_name, _rewared_count, _rotate, _school_group_id, _server_id, _share_count, _share_message_buf, _shared, _show_flag, _space_type, _stationery_font_size, _stationery_name, _stationery_text_color, _status, _sub_uri, _subscribe, _template, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _time, _update_time, _uri, _users, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url"},
		{"_user_verifyed", "_id TEXT, _user_id NUMERIC"},
		{"_visitor_v2", "_id TEXT PRIMARY KEY, _activity_normal_ NUMERIC, _activity_participant_ NUMERIC, _avatar TEXT, _data TEXT, _flag NUMERIC, _gender NUMERIC, _name TEXT, _owner_id NUMERIC, _school NUMERIC, _sync_buzz_friend_ NUMERIC, _time NUMERIC, _user_id NUMERIC, _visitor_ NUMERIC, _visitor_tag NUMERIC, _create_time NUMERIC"},
		{"_waterfall", "_id TEXT PRIMARY KEY, _buf_data TEXT, _code_type TEXT, _comment NUMERIC, _image NUMERIC, _image_h NUMERIC, _image_w NUMERIC, _info_id TEXT, _message_type TEXT, _new_flag NUMERIC, _owner_id NUMERIC, _praised NUMERIC, _publisher_id NUMERIC, _s NUMERIC, _time NUMERIC, _title TEXT, _type NUMERIC, _waterfall_0 NUMERIC, _waterfall_1 NUMERIC, _waterfall_10_ NUMERIC, _waterfall_8 NUMERIC, _waterfall_9_ NUMERIC, _world_news_ NUMERIC, _publisher_avatar, _publisher_name"},
		{"_wifi_recommend_info", "_id TEXT PRIMARY KEY, _index NUMERIC, _max NUMERIC, _min NUMERIC, _position NUMERIC, _wifi_schoolmate_recommed_infos TEXT"},
		{"_wifi_recommend_info_show", "_id TEXT, _index NUMERIC, _max NUMERIC, _min NUMERIC, _position NUMERIC, _wifi_schoolmate_recommed_infos"},
		{"_world_news", "_id TEXT PRIMARY KEY, _anony NUMERIC, _avatar TEXT, _category NUMERIC, _classify_info_ TEXT, _classify_info_topic_ TEXT, _come_from NUMERIC, _comment_count NUMERIC, _data TEXT, _fail_job_id NUMERIC, _fetch_time NUMERIC, _flag NUMERIC, _hot NUMERIC, _like_count NUMERIC, _master NUMERIC, _message TEXT, _msg_id NUMERIC, _mtype NUMERIC, _name TEXT, _photo_count NUMERIC, _redirect NUMERIC, _ref_id NUMERIC, _school_group_id NUMERIC, _school_name TEXT, _send_count NUMERIC, _small_classify_id NUMERIC, _space_owener_id NUMERIC, _status NUMERIC, _tag_id NUMERIC, _template NUMERIC, _test_count NUMERIC, _time NUMERIC, _title TEXT, _top NUMERIC, _type NUMERIC, _user_id NUMERIC, _verify NUMERIC, _view_count NUMERIC, _contact_brief_info, _contact_count, _create_time, _extra_mcontent_type, _file_count, _file_id, _file_name, _file_size, _floor, _local_date, _local_path, _locate, _mcontents_buf, _message_title, _meta_data, _mine, _music_count, _music_name, _music_size, _parent_id, _publisher_avatar, _publisher_id, _publisher_name, _replied_msg_id, _replied_user_id, _replied_user_name, _rotate, _server_id, _stationery_font_size, _stationery_name, _stationery_text_color, _sub_uri, _text_message, _thumb_1_h, _thumb_1_url, _thumb_1_w, _thumb_2_h, _thumb_2_url, _thumb_2_w, _update_time, _uri, _video_count, _video_thumb_1_h, _video_thumb_1_url, _video_thumb_1_w, _video_thumb_2_h, _video_thumb_2_url, _video_thumb_2_w, _voice_duration, _voice_url, _media_buf, _media_type, _photo_1_url, _photo_2_url, _photo_3_url, _photo_4_url, _photo_1_w, _photo_1_h, _audio_1_url, _audio_1_duration, _video_1_url, _video_1_duration, _src_h, _src_w, _play_name"},
	};
}
