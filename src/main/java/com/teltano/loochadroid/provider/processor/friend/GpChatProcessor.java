/*
 * Sends group chat messages to the cloud, pages them back in, and keeps them in the per-user
 * "_gp_chat" table, raising unread notices and content notifications as rows change. Background
 * sync uses two GpChatSyncTask instances: one for the anonymous visitor id and one for the
 * logged-in user. They are created lazily in onThrottled and dropped in onRefresh. Each task pages
 * results through queryChats and stores them through saveEntities on the processor obtained from
 * ProcessorFactory. Writes are wrapped in DatabaseTask objects with a priority, and most finish by
 * calling notifyDataChanged. A four-entry LRU cache, guarded by the instance lock, holds each
 * relevant user's latest chat id and avatar.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.database.BackgroundExecutor.DatabaseTask;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.GpChat;
import com.teltano.loochadroid.model.server.GpChats;
import com.teltano.loochadroid.model.server.GpResponse;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.provider.BaseSyncProcessor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GpChatProcessor extends NewBaseProcessor<GpChat> implements
		ChatProcessorApi<GpChat> {

	private static final String TAG = GpChatProcessor.class.getSimpleName();
	/**
	 * Set through setCurrentUserId; together with the logged-in and visitor ids it decides which
	 * users cacheLastMessage will record.
	 */
	private String currentUserId;
	/**
	 * Null until onThrottled creates it with a passing login, and reset to null by onRefresh; the
	 * same instance is re-executed on every throttled sync in between.
	 */
	private GpChatSyncTask userSyncTask;
	/**
	 * Same lifecycle as userSyncTask, but bound to the visitor anonymous id and created only when
	 * that id is non-null.
	 */
	private GpChatSyncTask anonymousSyncTask;
	// keyed by user id, holds (latest chat id, avatar)
	private android.support.v4.util.LruCache<String, android.util.Pair<String, String>> pairCache = new android.support.v4.util.LruCache<String, android.util.Pair<String, String>>(
			4);

	/**
	 * The sender is the visitor anonymous id or the logged-in user, depending on isAnonymous, and
	 * circleId goes out as other_id. Returns the server's copy of the chat, or null when the
	 * response or its chat is missing. Network and status exceptions propagate to the caller.
	 */
	@Override
	public GpChat postChat(boolean isAnonymous, GpChat chat, String circleId)
			throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> map = new HashMap<String, String>();
		String userId = isAnonymous ? LoochaCookie.getVisitorAnonymousId() : LoochaCookie.getLoochaUserId();
		map.put("user_id", userId);
		map.put("other_id", circleId);
		map.put("is_visitor_anony_user", String.valueOf(isAnonymous));
		GpResponse response = postToCloud(map, UrlConstant.GP_CHAT_SEND, chat, null, GpResponse.class);
		if (response != null && response.chat != null) {
			return response.chat;
		}
		return null;
	}

	/**
	 * Builds one page request. A count of -1 sends no limit, and empty before or after values are
	 * left out, so (id, null, null, -1) asks for everything the server returns by default. The
	 * visitor flag is derived by comparing userId with the visitor anonymous id.
	 */
	GpChats queryChats(String userId, String after,
					   String before, int count) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String, String> map = new HashMap<String, String>();
		boolean isAnonymous = TextUtils.equals(userId, LoochaCookie.getVisitorAnonymousId());
		map.put("user_id", userId);
		map.put("is_visitor_anony_user", String.valueOf(isAnonymous));
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		if (count != -1) {
			ParamEntity paramLimit = new ParamSendEntity();
			paramLimit.setParaName("limit");
			paramLimit.setContenBody(String.valueOf(count));
			params.add(paramLimit);
		}
		if (!TextUtils.isEmpty(before)) {
			ParamEntity paramBefore = new ParamSendEntity();
			paramBefore.setParaName("before");
			paramBefore.setContenBody(before);
			params.add(paramBefore);
		}
		if (!TextUtils.isEmpty(after)) {
			ParamEntity paramAfter = new ParamSendEntity();
			paramAfter.setParaName("after");
			paramAfter.setContenBody(after);
			params.add(paramAfter);
		}

		GpResponse response = queryFromCloud(map, UrlConstant.GP_CHAT_QUERY, params, GpResponse.class);
		// An empty or missing list is flagged with setAll("true") before the collection goes back
		// to the sync task.
		if (response.chats.getList() == null || response.chats.getList().isEmpty()){
			response.chats.setAll("true");
		}
		return response.chats;
	}

	/**
	 * Returns the avatar half of the cached pair for the key, or null when nothing is cached. It
	 * reads under the same lock that cacheLastMessage writes under.
	 */
	@Override
	public String getCachedValue(String key) {
		synchronized (this) {
			android.util.Pair<String, String> pair = pairCache.get(key);
			return pair != null ? pair.second : null;
		}
	}

	/**
	 * Ties BaseSyncProcessor to one user id. Being static, it reaches the processor through
	 * ProcessorFactory for both fetching pages and saving them.
	 */
	private static class GpChatSyncTask extends BaseSyncProcessor {

		String userId;

		public GpChatSyncTask(String userId) {
			this.userId = userId;
		}

		/**
		 * callbackName is accepted but not passed to the page task.
		 */
		protected DatabaseTask createChatsTask(GpChats chats, List<GpChat> fall, String boxName,
				String callbackName, boolean removeExpired) {
			return new GpChatPageTask(chats, fall, boxName, removeExpired);
		}

		@Override
		protected DatabaseTask createTask(QueryCollection chats, List fall,
				String boxName, String callbackName, boolean removeExpired) {
			return createChatsTask((GpChats) chats, fall, boxName, callbackName, removeExpired);
		}

		public GpChats fetchChats(String after, String before, int count) throws Exception {
			GpChatProcessor chatProcessor = (GpChatProcessor) ProcessorFactory
					.getProcessor(ChatProcessorApi.class);
			return chatProcessor.queryChats(userId, after, before, count);
		}

		@Override
		public void saveList(SQLiteDatabase db, List list) throws Exception {
			GpChatProcessor chatProcessor = (GpChatProcessor) ProcessorFactory
					.getProcessor(ChatProcessorApi.class);
			chatProcessor.saveEntities(list, db);
		}

		@Override
		public String getSyncKey() {
			// Both the anonymous and the user task return this same key, whatever their user id.
			return "_gossip_chat";
		}

		/**
		 * Page save task that reports the enclosing sync task's user id, so each page is saved for
		 * the account it was fetched for.
		 */
		class GpChatPageTask extends BaseSyncProcessor<GpChats, GpChat>.PageSaveTask {
			public GpChatPageTask(GpChats chats, List<GpChat> gossips,
								   String boxName, boolean removeExpired) {
                super(chats, gossips, boxName, removeExpired);
			}

			@Override
			public String getUserId() {
				return userId;
			}
		}

		@Override
		public QueryCollection queryCollection(String after, String before, int count) throws Exception {
			return fetchChats(after, before, count);
		}

		@Override
		public void onSyncFinished() throws Exception {
			// After a sync, the data-changed notification goes out first. notifyIfIncoming(null)
			// is then called, and a null chat always posts the chat notification.
			ProcessorFactory.getProcessor(ChatProcessorApi.class).notifyDataChanged();
			((GpChatProcessor) ProcessorFactory.getProcessor(ChatProcessorApi.class)).notifyIfIncoming(null);
		}

		@Override
		protected String getUserId() {
			return userId;
		}
	}

	/**
	 * Example: with no login but a known visitor id, only the anonymous task is built and
	 * executed. Once both exist, every later call runs both again until onRefresh clears them.
	 */
	@Override
	protected void onThrottled(int job) {
		Log.d("DataSync", "sync anonymous chat message - syncJob: " + job);
		if (anonymousSyncTask == null) {
			if (LoochaCookie.getVisitorAnonymousId() != null)
				anonymousSyncTask = new GpChatSyncTask(LoochaCookie.getVisitorAnonymousId());
		}
		if (anonymousSyncTask != null)
			LoochaExecutor.getInstance().execute(anonymousSyncTask);

		if (userSyncTask == null) {
			if (LoochaCookie.isLoginPass())
				userSyncTask = new GpChatSyncTask(LoochaCookie.getLoochaUserId());
		}
		if (userSyncTask != null)
			LoochaExecutor.getInstance().execute(userSyncTask);
	}

	@Override
	protected Class<GpChat> getEntityClass() {
		return GpChat.class;
	}

	/**
	 * Signals observers of both chat URIs and has ChatCountProcessor recount unread messages;
	 * always returns true.
	 */
	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver()
				.notifyChange(ProviderUris.GP_CHAT_URI, null);
		AppContext.getInstance().getContentResolver()
				.notifyChange(ProviderUris.GP_CHAT_LIST_URI, null);
		ProcessorFactory.getProcessor(ChatCountProcessor.class).refreshUnreadCount();
		return true;
	}

	/**
	 * Clearing both tasks makes the next onThrottled rebuild them from the current cookie ids, for
	 * example after a login change.
	 */
	@Override
	public void onRefresh() {
		userSyncTask = null;
		anonymousSyncTask = null;
	}

	@Override
	public String getTableName() {
		return "_gp_chat";
	}

	@Override
	public void removeChatAsync(final GpChat chat, int priority) {
		DatabaseTask task = new DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				// The database is chosen by the chat's userId, so the chat must carry its owner
				// id.
				SQLiteDatabase db = DatabaseManager.forUser(chat.userId)
						.getWritableDatabase();
				deleteEntityFromDb(chat, db);
				notifyDataChanged();
				return false;
			}
		};
		task.setPriority(priority);
		runOnDbThread(task);
	}

	@Override
	public void removeChat(CacheGpChat cacheChat) {
		// Only the id and owner are copied from the cache entry, which is all that removeChatAsync
		// needs to pick the database and the row.
		GpChat chat = new GpChat();
		chat.setId(cacheChat.chatId);
		chat.userId = cacheChat.myMid;
		removeChatAsync(chat, -3);
	}

	@Override
	public void deleteByMid(SQLiteDatabase db, String chatId) {
		// An empty id returns without touching the table or the notice state.
		if (TextUtils.isEmpty(chatId)) return;
		String whereClause = "_mid=? ";
		String[] whereArgs = new String[]{chatId};
		// Removes every row of that conversation (_mid), then disables notice type 14.
		db.delete(getTableName(), whereClause, whereArgs);
		MessageNoticeManager.getInstance().disableTypes(new int[]{14});
	}

	/**
	 * Reports to GP_CHAT_MARK_READ that the conversation is read up to chatId, sent as the
	 * "before" parameter.
	 */
	@Override
	public void postBeforeQuery(String userId, String receiverId,
								String chatId) throws HttpRequestStatusException, HttpException,
			ConnectException {
		HashMap<String, String> map = new HashMap<String, String>();
		boolean isVisitor = TextUtils.equals(userId, LoochaCookie.getVisitorAnonymousId());
		map.put("user_id", userId);
		map.put("otherId", receiverId);
		map.put("is_visitor_anony_user", String.valueOf(isVisitor));

		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamEntity paramBefore = new ParamSendEntity();
		paramBefore.setParaName("before");
		paramBefore.setContenBody(chatId);
		params.add(paramBefore);

		postToCloud(map, UrlConstant.GP_CHAT_MARK_READ, params, GpResponse.class);
	}

	@Override
	public void setCurrentUserId(String userId) {
		currentUserId = userId;
	}

	/**
	 * Only the current, logged-in or visitor user is cached. An entry is replaced when none
	 * exists, when chatId is null, or when the new id is numerically at least the cached one.
	 * Example: cached "120", new "118" keeps the old pair; new "125" replaces it.
	 */
	@Override
	public void cacheLastMessage(String userId, String avatar, String chatId) {
		synchronized (this) {
			if (TextUtils.equals(userId, currentUserId)
					|| TextUtils
							.equals(userId, LoochaCookie.getLoochaUserId())
					|| TextUtils.equals(userId,
							LoochaCookie.getVisitorAnonymousId())) {
				android.util.Pair<String, String> old = pairCache.get(userId);
				if (old == null
						|| chatId == null
						|| ConvertUtil.stringToLong(chatId) >= ConvertUtil.stringToLong(old.first)) {
					android.util.Pair<String, String> pair = new android.util.Pair<String, String>(
							chatId, avatar);
					pairCache.put(userId, pair);
				}
			}
		}
	}

	@Override
	public void saveChatAsync(final GpChat chat, int priority) {
		DatabaseTask task = new DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.forUser(chat.userId)
						.getWritableDatabase();
				// A chat flagged disabled "true" is removed instead of saved.
				if ("true".equals(chat.getDisabled()))
					deleteEntityFromDb(chat, db);
				else
					saveEntityToDb(chat, db);
				notifyDataChanged();
				notifyIfIncoming(chat);
				return false;
			}
		};
		task.setPriority(priority);
		runOnDbThread(task);
	}

	/**
	 * Fields are converted through CacheGpChat, whose parsed values then drive the type, unread
	 * and send checks below.
	 */
	@Override
	public void saveEntityToDb(GpChat chat, SQLiteDatabase db) throws Exception {
		CacheGpChat cacheChat = new CacheGpChat();
		ContentValues values = cacheChat.fillContentValues(
				new ContentValues(), chat);
		// For type "normal_4096", existing rows of that type with the same other mid are deleted
		// first, so only the newest such message stays for that conversation.
		if (TextUtils.equals(cacheChat.msgType,
				"normal_4096"))
			db.delete(getTableName(),
					"_msg_type=? AND _mid=? ",
					new String[] { cacheChat.msgType, cacheChat.otherMid });
		DatabaseManager.replace(db, getTableName(), values);
		// Only a received message still marked unread (1) enables notice type 14 and queues a
		// notification.
		if (!cacheChat.send)
			if (cacheChat.unread == 1) {
				MessageNoticeManager.getInstance().enableType(14);
				NotifyManager.getInstance().addNotification(cacheChat);
			}
		// Both sides' latest chat id and avatar go to the cache; cacheLastMessage ignores ids it
		// does not track.
		cacheLastMessage(chat.otherId, chat.otherAvatar, chat.getId());
		cacheLastMessage(chat.userId, chat.uAvatar, chat.getId());
	}

	@Override
	public void notifyIfIncoming(GpChat chat) {
		// Posts the ID_BASE_4 notification for a null chat or for one whose direction is the
		// string "false".
		if (chat == null || (chat != null
				&& TextUtils.equals(chat.direction, String.valueOf(false))))
			NotifyManager.getInstance().postNotification(NotifyManager.INotification.ID_BASE_4);
	}

	/**
	 * Reconciles a locally sent chat with the server reply; a null serverChat means sending
	 * failed. The cache is updated on the caller's thread before the database task is queued.
	 */
	@Override
	public void updateChat(final GpChat serverChat, final GpChat localChat) {
		if (serverChat != null)
			cacheLastMessage(serverChat.userId, serverChat.uAvatar,
					serverChat.getId());
		DatabaseTask task = new DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = null;
				try {
					db = DatabaseManager.forUser(getUserId()).beginTransaction();
					// The original local id is captured before setId replaces it, so the WHERE
					// clauses below still match the stored row.
					String orignalId = localChat.getId();

					// status 0: accepted by the server, 1: sending failed
					if (serverChat != null) {
						localChat.status = 0;
						localChat.setId(serverChat
								.getId());
						localChat.time = serverChat.time;
						localChat.attach = serverChat.attach;
						localChat.otherId = serverChat.otherId;
						localChat.otherName = serverChat.otherName;
						localChat.otherAvatar = serverChat.otherAvatar;
						localChat.uAvatar = serverChat.uAvatar;
					} else
						localChat.status = 1;

					// If sync already stored the server's id, the local row under the original id
					// is deleted to avoid a duplicate. Otherwise the local row is rewritten in
					// place, now carrying the server id and status.
					if (serverChat != null && existsInDb(db, serverChat.getId()))
						db.delete(
								getTableName(),
								"_id=?",
								new String[] { orignalId });
					else {
						ContentValues values = new CacheGpChat()
								.fillContentValues(new ContentValues(), localChat);
						db.update(
								getTableName(),
								values,
								"_id=?",
								new String[] { orignalId });
					}

					ContentValues values = new ContentValues();
					if (!TextUtils.isEmpty(localChat.getId()))
						values.put("_original_id",
								localChat.getId());
					values.put("_status", localChat.status);
					// The count record for this conversation (type 10) is keyed by the original id
					// and gets the new id as _original_id plus the status.
					ProcessorFactory.getProcessor(ChatCountProcessor.class).updateMessage(localChat.otherId,
							10, orignalId, values);
					DatabaseManager.forUser(getUserId()).setTransactionSuccessful(db);
					notifyDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null)
						DatabaseManager.forUser(getUserId()).endTransaction(db);
				}
				return false;
			}

			@Override
			public String getUserId() {
				return localChat.userId;
			}
		};
		task.setPriority(-3);
		runOnDbThread(task);
	}

	@Override
	public void clearChatAttach(final String chatId, final String userId) {
		DatabaseTask task = new DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.forUser(userId)
						.getWritableDatabase();
				// Looks up the single row by id; if it is absent, nothing is written and no
				// notification is sent.
				Cursor cursor = db
						.query(getTableName(), null,
								"_id=? ",
								new String[] { chatId }, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						CacheGpChat chat = new CacheGpChat();
						chat.fromCursor(cursor);
						if (chat.attach != null)
							chat.attach.src = "";
						ContentValues values = chat.fillContentValues(null, null);
						db.update(getTableName(), values,
								"_id=? ",
								new String[] { chatId });
						notifyDataChanged();
					}
				} catch (Exception e) {
					// a row that cannot be rewritten is left unchanged
				} finally {
					if (cursor != null)
						cursor.close();
				}
				return false;
			}
		};
		task.setPriority(-3);
		runOnDbThread(task);
	}

	@Override
	public void markMessageRead(final String ownerId, final String chatId, final String userId) {
		DatabaseTask task = new DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.forUser(ownerId)
						.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("_unread", String.valueOf(0));
				// Only rows of this conversation still marked unread (1) are flipped to 0; count
				// records how many changed.
				int count = db.update(getTableName(), values,
						"_mid=? AND _unread=? ",
						new String[] { chatId, String.valueOf(1) });
				if (MessageNoticeManager.getInstance().isTypeEnabled(14)) {
					Cursor cursor = null;
					boolean hasUnread = false;
					try {
						// Counts unread rows across the whole table, so the notice stays while any
						// conversation is unread.
						cursor = db.query(getTableName(),
								new String[] { "COUNT(_id)" },
								"_unread=? ",
								new String[] { String.valueOf(1) }, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							int uncount = cursor.getInt(0);
							hasUnread = uncount > 0;
						}
					} finally {
						if (cursor != null)
							cursor.close();
						// the notice is cleared when no unread chat is left, also when counting fails
						if (!hasUnread)
							MessageNoticeManager.getInstance().disableTypes(new int[]{14});
					}
				}
				// The count record for this conversation (type 10) is cleared even when no row
				// changed.
				ProcessorFactory.getProcessor(ChatCountProcessor.class).clearUnread(chatId,
						10, db);
				// Observers and the server are told only when at least one row changed. A network
				// failure in postBeforeQuery propagates out of execute.
				if (count > 0) {
					notifyDataChanged();
					postBeforeQuery(ownerId, chatId, userId);
				}
				return false;
			}
		};
		task.setPriority(-3);
		// Unlike the other tasks, this one is submitted to the normal LoochaExecutor pool rather
		// than runOnDbThread.
		LoochaExecutor.getNormal().submit(task);
	}

	@Override
	public void updateAvatars(final String chatId, final String ownerId,
			final String otherAvatar, final String myAvatar) {
		// An empty chatId, ownerId or otherAvatar skips the update entirely; myAvatar may be
		// empty.
		if (TextUtils.isEmpty(otherAvatar) || TextUtils.isEmpty(chatId)
				|| TextUtils.isEmpty(ownerId))
			return;
		DatabaseTask task = new DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = null;
				try {
					db = DatabaseManager.forUser(ownerId).beginTransaction();
					ContentValues values = new ContentValues();
					MessageContent.putContentValuesNotNull(
							values, "_avatar", otherAvatar);

					MessageContent.putContentValuesNotNull(
							values, "_my_avatar", myAvatar);
					// Applies the avatars to every row of the conversation (_mid), inside a
					// transaction on the owner's database.
					db.update(getTableName(), values,
							"_mid=? ",
							new String[] { chatId });
					DatabaseManager.forUser(getUserId()).setTransactionSuccessful(db);
					notifyDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null)
						DatabaseManager.forUser(getUserId()).endTransaction(db);
				}
				return false;
			}
		};
		task.setPriority(-1);
		runOnDbThread(task);

	}
}
