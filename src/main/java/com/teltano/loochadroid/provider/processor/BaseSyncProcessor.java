/*
 * Sets out the hooks a processor fills in to parse, save, delete and announce its server entities,
 * with defaults that do nothing or return null. QueryRequest ties these hooks together for a list
 * result. Run as a database task, it looks up the processor by result class and may first clear
 * cached rows. It then lets the processor apply the collection and its paging marks inside one
 * transaction. Only after the transaction ends does it notify the lists and call the processor's
 * load callbacks.
 */
package com.teltano.loochadroid.provider.processor;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendInfoRepository;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.utils.JsonUtil;

import java.util.List;

/**
 * Base of the processors: the entity kind they handle, how an entity is written to and removed
 * from the local database, and the queued request that stores a server list there.
 */
public abstract class BaseSyncProcessor<E extends ServerEntity> {

	/** The entity class, used to read an entity from its JSON; null when the processor has none. */
	protected Class<E> getEntityClass() {
		return null;
	}

	/** Writes one entity to the processor's table; the processors that keep entities override it. */
	public void saveToDatabase(E entity, SQLiteDatabase db) throws Exception {
	}

	/** Writes the entities of a list to the processor's table, in the caller's transaction. */
	@SuppressWarnings("unchecked")
	public void saveEntities(SQLiteDatabase db, List list) throws Exception {
		// A null list does nothing. Each element is cast to the entity type, which erases to
		// ServerEntity, so an element of another type throws ClassCastException and the exception
		// goes to the caller.
		if (list == null) {
			return;
		}
		for (Object entity : list) {
			saveToDatabase((E) entity, db);
		}
	}

	/** Removes one entity from the processor's table. */
	public void deleteFromDatabase(E entity, SQLiteDatabase db) throws Exception {
	}

	/** Tells the lists that show this processor's data that it changed. */
	public boolean notifyDataChanged() {
		return false;
	}

	/**
	 * By default, a change to one entity is announced as a change to the whole data set.
	 */
	public boolean notifyEntityChanged(ServerEntity entity) throws Exception {
		return notifyDataChanged();
	}

	/** The entity that a JSON text (such as a push) describes. */
	public ServerEntity parseServerEntity(String data) {
		Class<E> entityClass = getEntityClass();
		// Null is returned when there is no entity class, when the text is null or empty, or when
		// the parsed object is not a ServerEntity.
		if (entityClass == null || TextUtils.isEmpty(data)) {
			return null;
		}
		Object entity = JsonUtil.getObject(data, entityClass);
		return entity instanceof ServerEntity ? (ServerEntity) entity : null;
	}

	/**
	 * Same result as parseServerEntity, typed as Object.
	 */
	public Object parseObject(String data) {
		return parseServerEntity(data);
	}

	/** Fetches an entity that is not cached yet; the processors that can do so override it. */
	public Object getEntity(String id) {
		return null;
	}

	/** Whether the processor keeps what it fetches in the local database. */
	public boolean isCacheable() {
		return true;
	}

	/**
	 * The signed-in user's id, read from the cookie.
	 */
	protected String getUserId() {
		return LoochaCookie.getLoochaUserId();
	}

	/**
	 * Stores a list that a server query returned, on the database thread: the processor that the
	 * result class names saves the entities and the paging marks, then tells its lists. When the
	 * list replaces the cached one, the cached rows that the cache policy (a where clause)
	 * selects are removed first.
	 */
	public static class QueryRequest extends BackgroundExecutor.DatabaseTask {
		private final QueryCollection collection;
		private final String userId;
		private final boolean replace;
		/**
		 * The store where the list's paging marks are kept; it is passed on to applyCollection.
		 */
		private final PairStore cacheProcessor;
		/**
		 * A where clause over the processor's table that selects the cached rows a replacing list
		 * removes; it is used only when replace is true.
		 */
		private final String cachePolicy;
		private final Class<? extends QueryResult> resultClass;
		private final boolean paging;
		/**
		 * The user whose database receives the rows; getUserKey also returns it as the task's user
		 * key.
		 */
		private final String ownerId;
		private final int source;

		/**
		 * Builds a request that appends, without clearing cached rows and without paging.
		 */
		public QueryRequest(QueryCollection collection, String userId, PairStore cacheProcessor,
				Class<? extends QueryResult> resultClass, String ownerId, int source) {
			this(collection, userId, false, cacheProcessor, null, resultClass, false, ownerId, source);
		}

		public QueryRequest(QueryCollection collection, String userId, boolean replace, PairStore cacheProcessor,
				String cachePolicy, Class<? extends QueryResult> resultClass, boolean paging, String ownerId, int source) {
			this.collection = collection;
			this.userId = userId;
			this.replace = replace;
			this.cacheProcessor = cacheProcessor;
			this.cachePolicy = cachePolicy;
			this.resultClass = resultClass;
			this.paging = paging;
			this.ownerId = ownerId;
			this.source = source;
		}

		public int getSource() {
			return source;
		}

		public boolean isPaging() {
			return paging;
		}

		@Override
		public String getUserKey() {
			return ownerId;
		}

		@Override
		@SuppressWarnings("unchecked")
		public boolean execute() throws Exception {
			// The result class selects the processor from ProcessorFactory. That processor must be
			// a NewBaseProcessor, or the cast throws.
			NewBaseProcessor processor = (NewBaseProcessor) ProcessorFactory.getProcessor(resultClass);
			SQLiteDatabase db = DatabaseManager.forUser(ownerId).getWritableDatabase();
			db.beginTransaction();
			try {
				// Rows are removed only when replace is set and both the policy and the
				// processor's table name are non-empty. The delete runs in the same transaction as
				// the writes, so a failed apply leaves the old rows in place.
				if (replace && !TextUtils.isEmpty(cachePolicy) && !TextUtils.isEmpty(processor.getTableName())) {
					db.delete(processor.getTableName(), cachePolicy, null);
				}
				processor.applyCollection(collection, userId, cacheProcessor, db);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Notifications and callbacks run after endTransaction, so lists re-query committed
			// data; an exception in applyCollection skips them.
			processor.notifyDataChanged();
			processor.onCollectionLoaded(collection);
			if (processor instanceof RecommendInfoRepository) {
				// the recommended messages are shown once their page is saved
				((RecommendInfoRepository<?>) processor).onCollectionSaved(collection);
			}
			return false;
		}
	}
}
