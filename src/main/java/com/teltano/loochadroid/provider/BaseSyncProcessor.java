/*
 * Pages a server list into the signed-in user's database as a round-robin task. processNext
 * fetches one page per call, queues a PageSaveTask for it on the database executor, and returns
 * true while another page is due. Subclasses supply the query, the writing of a page and the mark
 * key, and the hooks shouldSync, prepare, onSyncFinished and onComplete are optional. nextAfter
 * and prepared carry state between the calls of one run and are reset when it ends.
 */
package com.teltano.loochadroid.provider;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.util.List;

/**
 * A job that brings one server list into the user's database page by page. Each step asks the
 * server for the page after the mark kept under getSyncKey(), saves the page and its new marks on
 * the database thread, and goes on while the server has more; then onSyncFinished() runs.
 */
public abstract class BaseSyncProcessor<C extends QueryCollection<E>, E> extends LoochaExecutor.RoundRobinTask {

	/**
	 * Entities asked for in each request.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Makes prepare run once per run; it is cleared when a run ends, so the next run prepares
	 * again.
	 */
	private boolean prepared = false;

	/**
	 * Set by runSync; 0 until then.
	 */
	private int jobId = 0;

	/**
	 * Set when a run ends; empty before the first run has ended.
	 */
	private String endAnchor = "";

	/**
	 * The after mark of the next page within a run, kept in memory because a page's marks are
	 * saved on another thread and may not be stored yet when the next call runs; null means read
	 * the stored mark, as at the start of every run.
	 */
	private String nextAfter = null;

	/** The page of the server list that follows after (or precedes before). */
	public abstract QueryCollection queryCollection(String after, String before, int limit) throws Exception;

	/** Writes the entities of one page. */
	public abstract void saveList(SQLiteDatabase db, List list) throws Exception;

	/** The key that the paging marks of this list are kept under. */
	public abstract String getSyncKey();

	public boolean shouldSync() {
		return true;
	}

	public void prepare() throws Exception {
	}

	public void deleteList(SQLiteDatabase db, List list) throws Exception {
	}

	public String getTableName() {
		return null;
	}

	public String getCacheTable() {
		return getTableName();
	}

	public void resetCache() throws Exception {
	}

	public void onSyncFinished() throws Exception {
	}

	/** Called on the database thread after a page of count entities was saved. */
	public void onComplete(int count) {
	}

	public int getJobId() {
		return jobId;
	}

	/** Starts the job on the shared executor, tagged with the caller's job id. */
	public void runSync(int jobId) {
		this.jobId = jobId;
		LoochaExecutor.getInstance().execute(this);
	}

	@Override
	public boolean processNext() throws Exception {
		if (!shouldSync()) {
			return false;
		}
		if (!prepared) {
			prepare();
			prepared = true;
		}
		SQLiteDatabase db = DatabaseManager.forUser(getUserId()).getReadableDatabase();
		// The first value of the stored pair is the after mark.
		String after = nextAfter != null ? nextAfter : CacheProcessor.getInstance().getPair(db, getSyncKey()).first;
		QueryCollection page = queryCollection(after, null, PAGE_SIZE);
		boolean more = false;
		if (page != null) {
			handleCollection(page, after, null);
			// Stops on an empty page, when the server says it sent all ("true"), when no after
			// mark comes back, or when the mark did not move, which would otherwise fetch the same
			// page forever.
			more = page.getList() != null && !page.getList().isEmpty() && !"true".equals(page.getAll())
					&& page.getAfter() != null && !page.getAfter().equals(after);
		}
		nextAfter = more ? page.getAfter() : null;
		if (!more) {
			prepared = false;
			// A null page keeps the mark the run started from as its end.
			endAnchor = page != null && page.getAfter() != null ? page.getAfter() : after;
			onSyncFinished();
		}
		return more;
	}

	/**
	 * The mark the last complete sync ended at; a sync that would start there has nothing new to
	 * fetch (a push moves the stored mark on).
	 */
	public String getEndAnchor() {
		return endAnchor;
	}

	/** Queues the saving of a fetched page. */
	public void handleCollection(QueryCollection page, String after, String before) throws Exception {
		// The before argument is not used here, and removeExpired false keeps the rows already
		// cached.
		BackgroundExecutor.getInstance().execute(createTask(page, page.getList(), getSyncKey(), null, false));
	}

	@SuppressWarnings("unchecked")
	protected BackgroundExecutor.DatabaseTask createTask(QueryCollection page, List list, String boxName,
			String callbackName, boolean removeExpired) {
		return new PageSaveTask((C) page, list, boxName, removeExpired);
	}

	/** Saves one page and its marks in one transaction of the owner's database. */
	public class PageSaveTask extends BackgroundExecutor.DatabaseTask {
		private final C collection;
		private final List<E> list;
		private final String boxName;
		private final boolean removeExpired;

		public PageSaveTask(C collection, List<E> list, String boxName, boolean removeExpired) {
			this.collection = collection;
			this.list = list;
			this.boxName = boxName;
			this.removeExpired = removeExpired;
		}

		@Override
		public String getUserId() {
			return BaseSyncProcessor.this.getUserId();
		}

		@Override
		public boolean execute() throws Exception {
			SQLiteDatabase db = DatabaseManager.forUser(getUserId()).getWritableDatabase();
			db.beginTransaction();
			try {
				// With removeExpired the whole cache table is emptied first, so this page replaces
				// everything that was kept.
				if (removeExpired && getCacheTable() != null) {
					db.delete(getCacheTable(), null, null);
				}
				if (list != null && !list.isEmpty()) {
					saveList(db, list);
				}
				// A side the page leaves null keeps its stored mark, so an after-only page does
				// not erase the before mark.
				Pair<String, String> marks = CacheProcessor.getInstance().getPair(db, boxName);
				String after = collection.getAfter() != null ? collection.getAfter() : marks.first;
				String before = collection.getBefore() != null ? collection.getBefore() : marks.second;
				// Saved in the same transaction as the entities, so both commit together or a
				// failure rolls both back.
				CacheProcessor.getInstance().save(db, boxName, after, before);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Runs after the commit and only when it succeeded, since an exception above skips it.
			onComplete(list == null ? 0 : list.size());
			return false;
		}
	}
}
