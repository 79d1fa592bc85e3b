/*
 * Declares what a store for one kind of ServerEntity offers: queued server queries with a cache
 * policy and a PairStore for paging marks, writes and deletes against the local database, cache
 * updates, and delayed or throttled refreshes. Methods that take an SQLiteDatabase run on the
 * caller's database, so several writes can share one transaction. Their overloads without one
 * leave the database to the implementation.
 */
package com.teltano.loochadroid.provider.processor;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;

/**
 * A processor that keeps server entities of one kind in its table of the local database.
 */
public interface EntityProcessor<E extends ServerEntity> extends QueryResult {

	<S extends E, F extends QueryCollection<S>> void queueQueryWithPolicy(F queryCollection, String userId, int api,
			PairStore processor, String cachePolicy, Class<? extends QueryResult> queryResultClass);

	/** Writes one entity to the processor's table. */
	void saveEntityToDb(E entity, SQLiteDatabase db) throws Exception;

	void deleteEntityFromDb(E entity, SQLiteDatabase db) throws Exception;

	boolean notifyDataChanged();

	void saveEntities(List<E> list, SQLiteDatabase db) throws Exception;

	void saveToCache(CacheElement element);

	void saveEntity(E entity);

	void saveEntityDelayed(E entity, int delay);

	void deleteEntity(E entity);

	/**
	 * Unlike deleteById(String), this variant returns an int and may throw.
	 */
	int deleteById(String id, SQLiteDatabase db) throws Exception;

	void deleteById(String id);

	void deleteWhere(String where, String[] args);

	void deleteOlderThan(long timestamp);

	void updateInCache(CacheElement element, String key);

	boolean existsInCache(String id);

	void throttledRefresh(int delay);

	void onRefresh();
}
