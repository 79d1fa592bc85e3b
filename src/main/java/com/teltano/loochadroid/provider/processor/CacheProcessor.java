/*
 * Stores pairs of strings by key in one table and serves them back, mainly through save and
 * getPair, which every other method here calls. Reads without a database argument go to the
 * default user's database. Writes may name a user's database, or pass null to use the default one.
 * The many named getters and savers are aliases: the getters return the same pair or its first
 * value. The one-value savers write the value as the first value with a null second.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.teltano.loochadroid.database.DatabaseManager;

/**
 * Pairs of values kept under a key in the "_cache_pairs" table of the user's database: the
 * paging marks (after, before) of the cached lists, the indexes and times the processors resume
 * from. A value saved alone is the first of its pair. A missing key reads as a pair of nulls.
 */
public class CacheProcessor implements PairStore {

	private static final String TABLE = "_cache_pairs";

	private static final CacheProcessor instance = new CacheProcessor();

	public static CacheProcessor getInstance() {
		return instance;
	}

	/** Receives the pair that getBeforeTime read. */
	public static class SyncCallback {
		public String after;
		public String before;
	}

	@Override
	public StorageType getStorageType() {
		return StorageType.DB;
	}

	@Override
	public void save(SQLiteDatabase db, String id, String key, String value) {
		if (db == null) {
			db = DatabaseManager.getInstance().getWritableDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("_key", id);
		values.put("_first", key);
		values.put("_second", value);
		db.replace(TABLE, null, values);
	}

	@Override
	public Pair<String, String> getPair(String id) {
		return getPair(DatabaseManager.getInstance().getReadableDatabase(), id);
	}

	/** The pair kept under the key in the given user's database. */
	public Pair<String, String> getPair(SQLiteDatabase db, String id) {
		// Only the first matching row is read. A missing key or a null cursor gives a pair whose
		// two values are null, never a null pair.
		String first = null;
		String second = null;
		Cursor cursor = db.query(TABLE, new String[]{"_first", "_second"},
				"_key=?", new String[]{id}, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					first = cursor.getString(0);
					second = cursor.getString(1);
				}
			} finally {
				cursor.close();
			}
		}
		return new Pair<String, String>(first, second);
	}

	/**
	 * Unlike save, this has no fallback for a null db.
	 */
	public void deleteCache(SQLiteDatabase db, String id) {
		db.delete(TABLE, "_key=?", new String[]{id});
	}

	/** The after and before marks of a list. */
	public String[] getBoundaries(String id) {
		// Example: a key saved with "100" and "200" gives ["100", "200"], and a key never saved
		// gives [null, null].
		Pair<String, String> pair = getPair(id);
		return new String[]{pair.first, pair.second};
	}

	/**
	 * Copies the first value into callback.after and the second into callback.before, then returns
	 * the second, which is the before mark.
	 */
	public String getBeforeTime(String id, SyncCallback callback) {
		Pair<String, String> pair = getPair(id);
		callback.after = pair.first;
		callback.before = pair.second;
		return pair.second;
	}

	/**
	 * The getters from here on read the same pair under different names, so a change to getPair
	 * changes them all.
	 */
	public Pair<String, String> getCache(String id) {
		return getPair(id);
	}

	public Pair<String, String> getCachePair(String id) {
		return getPair(id);
	}

	public Pair<String, String> getCachedPair(String id) {
		return getPair(id);
	}

	public Pair<String, String> getCachedRange(String id) {
		return getPair(id);
	}

	public Pair<String, String> getCacheTime(String id) {
		return getPair(id);
	}

	public Pair<String, String> getIndexEntry(String id) {
		return getPair(id);
	}

	public Pair<String, String> getIndexPair(String id) {
		return getPair(id);
	}

	public Pair<String, String> getModifyInfo(String id) {
		return getPair(id);
	}

	public Pair<String, String> getPostIdRange(String id) {
		return getPair(id);
	}

	/**
	 * Returns only the first value: a key saved with first "a" and second "b" gives "a".
	 */
	public String getValue(String id) {
		return getPair(id).first;
	}

	public String getCachedValue(String id) {
		return getValue(id);
	}

	public String getIndex(String id) {
		return getValue(id);
	}

	/**
	 * The one-value savers store null as the second value, so saving a value alone clears any
	 * second value kept under the key.
	 */
	public void putValue(SQLiteDatabase db, String id, String value) {
		save(db, id, value, null);
	}

	public void putValueWithExtra(SQLiteDatabase db, String id, String value, String extra) {
		save(db, id, value, extra);
	}

	public void saveCachedValue(SQLiteDatabase db, String id, String value) {
		save(db, id, value, null);
	}

	public void saveIndex(SQLiteDatabase db, String id, String value) {
		save(db, id, value, null);
	}

	public void saveCacheTime(SQLiteDatabase db, String id, String value) {
		save(db, id, value, null);
	}

	/**
	 * The two-value savers write first and second as given.
	 */
	public void saveCache(SQLiteDatabase db, String id, String first, String second) {
		save(db, id, first, second);
	}

	public void updateCache(SQLiteDatabase db, String id, String first, String second) {
		save(db, id, first, second);
	}

	public void saveIndexEntry(SQLiteDatabase db, String id, String first, String second) {
		save(db, id, first, second);
	}

	public void saveIndexPair(SQLiteDatabase db, String id, String first, String second) {
		save(db, id, first, second);
	}

	public void saveModifyInfo(SQLiteDatabase db, String id, String first, String second) {
		save(db, id, first, second);
	}

	public void saveValue(SQLiteDatabase db, String id, String first, String second) {
		save(db, id, first, second);
	}
}
