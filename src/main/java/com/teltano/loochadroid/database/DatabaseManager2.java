package com.teltano.loochadroid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;

import java.util.HashMap;

/**
 * The local database of one user (each signed-in user has a file of his own), with the helpers
 * the processors write through. All database work is posted to the BackgroundExecutor thread.
 */
public class DatabaseManager2 extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	private static final HashMap<String, DatabaseManager2> managers = new HashMap<String, DatabaseManager2>();

	private DatabaseManager2(Context context, String name) {
		super(context, name, null, VERSION);
	}

	/** The database of the signed-in user. */
	public static DatabaseManager2 getInstance() {
		return forUser(LoochaCookie.getLoochaUserId());
	}

	public static DatabaseManager2 forUser(String userId) {
		String name = TextUtils.isEmpty(userId) ? "loocha.db" : "loocha_" + userId + ".db";
		synchronized (managers) {
			DatabaseManager2 manager = managers.get(name);
			if (manager == null) {
				manager = new DatabaseManager2(AppContext.getInstance(), name);
				managers.put(name, manager);
			}
			return manager;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] table : TABLES) {
			db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public SQLiteDatabase beginTransaction() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		return db;
	}

	public void setTransactionSuccessful(SQLiteDatabase db) {
		db.setTransactionSuccessful();
	}

	public void endTransaction(SQLiteDatabase db) {
		db.endTransaction();
	}

	public Cursor rawQuery(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	public Cursor rawQueryWithArgs(String sql, String[] args) {
		return rawQuery(sql, args);
	}

	public Cursor query(String sql) {
		return rawQuery(sql);
	}

	/** Queues a task on the database thread. */
	public void submit(Runnable task) {
		BackgroundExecutor.getInstance().execute(task);
	}

	/** Forgets the open databases, so that the next user opens his own. */
	public void clearCache(boolean flag) {
		synchronized (managers) {
			for (DatabaseManager2 manager : managers.values()) {
				manager.close();
			}
			managers.clear();
		}
	}

	/** Empties every table of this user's database (on sign-out). */
	public void clearAll(boolean flag) {
		if (!flag) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		for (String[] table : TABLES) {
			db.delete(table[0], null, null);
		}
	}

	public static void post(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	public static void postAsync(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	public static void enqueue(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	public static void execute(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	public static void runAsync(Runnable runnable) {
		BackgroundExecutor.getInstance().execute(runnable);
	}

	/** Adds a new row. */
	public static long insert(SQLiteDatabase db, String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	/** Adds the row, replacing a row with the same key. */
	public static long insertOrReplace(SQLiteDatabase db, String table, ContentValues values) {
		return db.replace(table, null, values);
	}

	public static long replace(SQLiteDatabase db, String table, ContentValues values) {
		return insertOrReplace(db, table, values);
	}

	public static long insertValues(SQLiteDatabase db, String table, ContentValues values) {
		return insertOrReplace(db, table, values);
	}

	public static long save(SQLiteDatabase db, String table, ContentValues values) {
		return insertOrReplace(db, table, values);
	}

	/** Updates the row with the id of the values, or adds it when there is none. */
	public static long insertOrUpdate(SQLiteDatabase db, String table, ContentValues values) {
		return insertOrUpdate(db, table, values, "_id=?", new String[]{values.getAsString("_id")});
	}

	/** Updates the rows that match, or adds the row when none does. */
	public static long insertOrUpdate(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		int rows = db.update(table, values, where, args);
		if (rows > 0) {
			return rows;
		}
		return db.insert(table, null, values);
	}

	public static long insertOrUpdateWhere(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		return insertOrUpdate(db, table, values, where, args);
	}

	public static long updateOrInsert(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		return insertOrUpdate(db, table, values, where, args);
	}

	public static long upsert(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		return insertOrUpdate(db, table, values, where, args);
	}

	public static int update(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
		return db.update(table, values, where, args);
	}

	/** The tables: name and column definitions. */
	private static final String[][] TABLES = {
	};
}
