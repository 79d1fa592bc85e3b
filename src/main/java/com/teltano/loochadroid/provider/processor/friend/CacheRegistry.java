/*
 * Abstract processor over the "_space_messages" table: it stores messages, fetches single ones
 * from the server, changes their comment and praise counts in place and announces every change.
 * Every announcement goes through notifyDataChanged, which calls refresh: that notifies the fixed
 * space message URI first and then each URI in the shared static Observers set. A screen must
 * register its URI while it shows and unregister it afterwards, because the set keeps a URI until
 * it is removed. Count changes only touch rows that existsInCache reports, so uncached messages
 * are neither written nor announced.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.QueryResult;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the space message processor: keeps the messages in "_space_messages" and tells every
 * list that registered for space messages (a screen registers its address while it shows) when
 * they change.
 */
public abstract class CacheRegistry extends NewBaseProcessor<SpaceMessage> implements SpaceMessageProcessor2 {

	/** The addresses told about a change of the space messages. */
	public static class Observers {
		/**
		 * A set, so registering the same URI twice keeps one entry, and a single unregister
		 * removes it.
		 */
		private final Set<Uri> uris = new HashSet<Uri>();

		public synchronized void register(Uri uri) {
			uris.add(uri);
		}

		public synchronized void unregister(Uri uri) {
			uris.remove(uri);
		}

		/**
		 * Synchronized with register and unregister, so the set cannot change while it is walked;
		 * the null observer means every observer of each URI is told.
		 */
		public synchronized void notifyAllUris() {
			for (Uri uri : uris) {
				AppContext.getInstance().getContentResolver().notifyChange(uri, null);
			}
		}
	}

	/**
	 * Static, so every subclass and instance shares one set of registered screens.
	 */
	public static final Observers observers = new Observers();

	public static void register(Uri uri) {
		observers.register(uri);
	}

	public static void unregister(Uri uri) {
		observers.unregister(uri);
	}

	/** Tells the space message lists and the registered screens to reload. */
	public static void refresh() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPACE_MESSAGE_URI, null);
		observers.notifyAllUris();
	}

	@Override
	public String getTableName() {
		return "_space_messages";
	}

	@Override
	public boolean notifyDataChanged() {
		// Always reports true after notifying the fixed URI and every registered one.
		refresh();
		return true;
	}

	public void notifyChange() {
		notifyDataChanged();
	}

	/** Writes a message to "_space_messages". */
	public void saveByType(SpaceMessage message, SQLiteDatabase db) throws Exception {
		CacheSpaceMessage cache = new CacheSpaceMessage();
		// replace writes an INSERT OR REPLACE, so a message whose key is already stored overwrites
		// its row instead of failing.
		db.replace(getTableName(), null, cache.fillContentValues(null, message));
	}

	/** A message of a space (or of another container of messages) asked from the server. */
	public SpaceMessage querySpaceMessage(String messageId, String containerId) throws ConnectException, HttpException, HttpRequestStatusException {
		// The current user's id always goes with the request, and containerId is sent as
		// space_owner_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("space_owner_id", containerId);
		params.put("message_id", messageId);
		ServerResponseSpace response = queryFromCloud(params, UrlConstant.SPACE_MESSAGE, null, ServerResponseSpace.class);
		// A missing response yields null rather than an exception.
		return response == null ? null : response.spacemessage;
	}

	/** A message that arrived (a push or a detail load) is saved in the background. */
	public void handleSpaceMessage(SpaceMessage message) {
		saveEntity(message);
	}

	public int deleteMessageData(String messageId, SQLiteDatabase db) throws Exception {
		return deleteById(messageId, db);
	}

	public <F extends QueryCollection<SpaceMessage>> void cacheQueryCollection(F collection, Class<? extends QueryResult> resultClass) {
		queueQuery(collection, resultClass);
	}

	/** Counts one more comment of a cached message; false when it is not cached. */
	public boolean incrementCount(String messageId) {
		// Only the fixed texts "+ 1" and "- 1" are joined into the SQL; the message id is bound as
		// the only argument.
		return changeCount(messageId, "+ 1");
	}

	public boolean decrementCount(String messageId) {
		return changeCount(messageId, "- 1");
	}

	private boolean changeCount(String messageId, String change) {
		// An uncached message returns false with no write and no notification.
		if (!existsInCache(messageId)) {
			return false;
		}
		// Changes the count in the database itself, so a stored 4 becomes 5 for "+ 1" without
		// reading the row first.
		getDatabase().execSQL("UPDATE " + getTableName() + " SET _comment_count = _comment_count " + change
				+ " WHERE _id=?", new Object[]{messageId});
		notifyDataChanged();
		return true;
	}

	private SQLiteDatabase getDatabase() {
		return DatabaseManager.getInstance().getWritableDatabase();
	}

	@Override
	public void praise(String messageId, Class processorClass) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("message_id", messageId);
		// The post comes first: if it throws, the local count is not changed and nothing is
		// notified.
		postToCloud(params, ApiUrls.PRAISE_SPACE_MESSAGE);
		// Counts the praise locally only when the row exists; the server post above has already
		// been made either way.
		if (existsInCache(messageId)) {
			getDatabase().execSQL("UPDATE " + getTableName() + " SET _commendation_count = _commendation_count + 1 WHERE _id=?",
					new Object[]{messageId});
		}
		// The caller's processor reloads too, so the list it shows picks up the new praise count;
		// it must be an EntityProcessor, or the cast fails.
		if (processorClass != null) {
			((EntityProcessor) ProcessorFactory.getProcessor(processorClass)).notifyDataChanged();
		}
		notifyDataChanged();
	}
}
