/*
 * Stores and reads back a pair of paging values per id, in a database or a memory cache as
 * getStorageType reports.
 */
package com.teltano.loochadroid.provider.processor;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

/**
 * Keeps the paging marks of a list (its after and before values) under a key, either in memory
 * (Cache) or in the database (DB).
 */
public interface PairStore {

	enum StorageType {
		DB, Cache
	}

	StorageType getStorageType();

	void save(SQLiteDatabase db, String id, String key, String value);

	Pair<String, String> getPair(String id);
}
