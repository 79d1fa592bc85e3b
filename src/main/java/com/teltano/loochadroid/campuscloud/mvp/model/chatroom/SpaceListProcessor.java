/*
 * Loads a user's space message list from the server one page at a time and stores each message's
 * id, owner, state and optional credit in the "_space_list" table, while SpaceMessageProcessor2
 * stores the message content. Paging cursors are kept in pairCache under a key built from the
 * other user's id. After a first-page query of the logged-in user's own space, message credits are
 * fetched into creditMap. Each credit is then either taken when its message is saved or written to
 * existing rows by flushCredits. Every access to creditMap is guarded by a lock on creditKey,
 * because database writes run through runOnDbThread.
 */
package com.teltano.loochadroid.campuscloud.mvp.model.chatroom;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheSendSMsg;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceListRequest;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.MessageCredit;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.ServerResponseCreditMessage;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.UserCredit;
import com.teltano.loochadroid.model.server.campus.SpaceInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceListProcessor extends NewBaseProcessor<SpaceMessage> implements SpaceListRequest<SpaceMessage> {

	/**
	 * Holds (cursor, flag) pairs: the "before" cursor and "all" flag per other user for
	 * querySpaceList, and the credit "after" cursor written by fetchCredits.
	 */
	private PairCache pairCache = new PairCache();

	public SpaceListProcessor() {
		// Serves both as the cache key for the credit cursor and as the lock object around
		// creditMap.
		creditKey = "_message_credits";
		creditMap = new HashMap<String, String>();
	}

	/**
	 * Sets _credit to "0" on the database thread: an empty messageId zeroes every row owned by the
	 * current user, otherwise only that message's row; observers are notified only when at least
	 * one row changed.
	 */
	private void resetCredit(final String messageId) {
		runOnDbThread(new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				ContentValues contentValues = new ContentValues();
				contentValues.put("_credit", String.valueOf(0));
				int count = 0;
				if (TextUtils.isEmpty(messageId)) {
					count = db.update(getTableName(), contentValues, "_owner=?", new String[]{LoochaCookie.getLoochaUserId()});
				} else {
					count = db.update(getTableName(), contentValues, "_id=? AND _owner=?", new String[]{messageId, LoochaCookie.getLoochaUserId()});
				}

				if (count > 0) {
					notifyDataChanged();
				}

				return false;
			}
		});
	}

	String creditKey;
	/**
	 * Message id to credit string, waiting to be written; entries are removed as soon as
	 * flushCredits or saveEntityToDb writes them.
	 */
	Map<String, String> creditMap;

	/**
	 * Runs the network call on the caller's thread; the three checked network exceptions are
	 * printed and dropped, so a credit failure never reaches querySpaceList.
	 */
	private void fetchCredits() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", LoochaCookie.getLoochaUserId());
			Pair<String, String> before_all = CacheProcessor.getInstance().getPair(creditKey);
			String messageId;
			// With no stored cursor the request starts from after=1.
			if (TextUtils.isEmpty(before_all.first)) {
				messageId = "1";
			} else {
				messageId = before_all.first;
			}
			List<ParamEntity> listParams = new ArrayList<ParamEntity>();
			ParamEntity offset = new ParamSendEntity();
			offset.setParaName("after");
			offset.setContenBody(messageId);
			listParams.add(offset);
			ServerResponseCreditMessage responseCreditMessage = queryFromCloud(params, UrlConstant.MESSAGE_CREDITS, listParams, ServerResponseCreditMessage.class);
			if (responseCreditMessage != null && responseCreditMessage.messageCredits != null) {
				// Locked because flushCredits and saveEntityToDb remove entries from the same map
				// on the database thread.
				synchronized (creditKey) {
					for (MessageCredit credit : responseCreditMessage.messageCredits.getList()) {
						// Credits without a message id are skipped.
						if (!TextUtils.isEmpty(credit.message_id))
							creditMap.put(credit.message_id, credit.credit);
					}
				}
				// Stores the server's "after" cursor so the next fetch continues from it; the
				// second value is unused here.
				pairCache.putPair(creditKey, responseCreditMessage.messageCredits.getAfter(), null);
				if (!creditMap.isEmpty()) {
					flushCredits();
				}
			}
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (HttpRequestStatusException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drains creditMap in a single transaction on the database thread; update changes only rows
	 * that already exist for the current user, and each entry is removed from the map whether or
	 * not a row matched.
	 */
	private void flushCredits() {
		runOnDbThread(new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				try {
					db.beginTransaction();
					synchronized (creditKey) {
						// Iterates over a copy of the keys so that removing entries inside the
						// loop does not break the iteration.
						for (String key : new ArrayList<String>(creditMap.keySet())) {
							String credit = creditMap.remove(key);
							ContentValues contentValues = new ContentValues();
							contentValues.put("_credit", credit);
							db.update(getTableName(), contentValues, "_id=? AND _owner=?", new String[]{key, LoochaCookie.getLoochaUserId()});
						}
					}
					db.setTransactionSuccessful();
				} finally {
					// endTransaction commits only if setTransactionSuccessful was reached,
					// otherwise it rolls back; observers are notified in both cases.
					db.endTransaction();
					notifyDataChanged();
				}
				return false;
			}
		});
	}

	@Override
	public SpaceInfo getSpaceInfo(String otherUserId) throws HttpRequestStatusException, HttpException, ConnectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", otherUserId);
		ServerResponseCampusUser serverResponseCampusUser = queryFromCloud(params, ApiUrls.USER_SPACE_INFO, null, ServerResponseCampusUser.class);
		// Null when the server gives no response.
		return serverResponseCampusUser != null ? serverResponseCampusUser.spaceInfo : null;
	}

	@Override
	public void saveToCache(CacheElement cacheElement) {
		// Elements that are not CacheSpaceBase are ignored.
		if (cacheElement instanceof CacheSpaceBase) {
			final CacheSpaceBase cacheSpaceBase = (CacheSpaceBase) cacheElement;
			runOnDbThread(new BackgroundExecutor.DatabaseTask() {
				@Override
				public boolean execute() throws Exception {
					SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
					ContentValues contentValues = new ContentValues();
					contentValues.put("_id", cacheSpaceBase.getMessage_id());
					contentValues.put("_owner", LoochaCookie.getLoochaUserId());
					if (cacheSpaceBase instanceof CacheSendSMsg) {
						contentValues.put("_state", ((CacheSendSMsg) cacheSpaceBase).getStatus());
					}
					// replace inserts the row or overwrites a conflicting one, with the current
					// user as owner; _state is set only for CacheSendSMsg elements.
					db.replace(getTableName(), null, contentValues);
					ContentValues contentValuesSpace = cacheSpaceBase.fillContentValues(null, null);
					// The message content goes to "_space_messages" in the same task, so both
					// tables change together before observers are told.
					DatabaseManager.insertOrUpdate(db, "_space_messages", contentValuesSpace);
					notifyDataChanged();
					return false;
				}
			});
		}
	}

	@Override
	public void updateInCache(CacheElement cacheElement, final String prikey) {
		// An empty prikey or a non-CacheSpaceBase element does nothing.
		if (cacheElement instanceof CacheSpaceBase && !TextUtils.isEmpty(prikey)) {
			final CacheSpaceBase cacheSpaceBase = (CacheSpaceBase) cacheElement;
			runOnDbThread(new BackgroundExecutor.DatabaseTask() {
				@Override
				public boolean execute() throws Exception {
					SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
					ContentValues contentValues = new ContentValues();
					contentValues.put("_id", cacheSpaceBase.getMessage_id());
					if (cacheSpaceBase instanceof CacheSendSMsg) {
						contentValues.put("_state", ((CacheSendSMsg) cacheSpaceBase).getStatus());
					}
					// Rows stored under prikey get the element's message id as their new _id, so a
					// row can change its key here.
					int count = db.update(getTableName(), contentValues, "_id=? AND _owner=?", new String[]{prikey, LoochaCookie.getLoochaUserId()});
					ContentValues contentValuesSpace = cacheSpaceBase.fillContentValues(null, null);
					count += db.update("_space_messages", contentValuesSpace, "_id=?", new String[]{prikey});
					// count adds up the rows changed in both tables; observers are notified only
					// if either update matched.
					if (count > 0) {
						notifyDataChanged();
					}
					return false;
				}
			});
		}
	}

	@Override
	public void saveEntityToDb(SpaceMessage entity, SQLiteDatabase db) throws Exception {
		// Any credit already fetched for this message is taken out of creditMap and stored with
		// the row, so a credit that arrives before its message is not lost.
		synchronized (creditKey) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", entity.getId());
			// spaceOwner is the other user's id, set in querySpaceList before saving.
			contentValues.put("_owner", entity.spaceOwner);
			contentValues.put("_state", entity.status);
			String credit = creditMap.remove(entity.getId());
			if (!TextUtils.isEmpty(credit))
				contentValues.put("_credit", credit);
			db.replace(getTableName(), null, contentValues);
		}
		// Message content is saved by SpaceMessageProcessor2 with the same database handle,
		// outside the credit lock.
		ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).saveEntityToDb(entity, db);
	}

	@Override
	public boolean querySpaceList(String otherUserId, String index) throws HttpRequestStatusException, HttpException, ConnectException {
		int nIndex = ConvertUtil.stringToInt(index);
		boolean hasMore = false;
		String pairKey = "_space_list_" + otherUserId;
		String before = null;
		// Index 0 restarts the list from cursor "0"; later pages continue from the stored "before"
		// cursor.
		if (nIndex == 0) {
			before = "0";
		} else {
			Pair<String, String> before_all = pairCache.getPair(pairKey);
			before = before_all.first;
			// A missing "all" flag counts as true, so a page request made before any first page
			// returns true without a network call.
			if (TextUtils.isEmpty(before) || ConvertUtil.stringToBoolean(before_all.second, true))//所有数据都已经返回,则停止查询
				return true;
		}
		List<ParamEntity> listParams = new ArrayList<ParamEntity>();
		ParamEntity limit = new ParamSendEntity();
		limit.setParaName("limit");
		limit.setContenBody(String.valueOf(this.getQueryLimitCount()));
		listParams.add(limit);
		ParamEntity indexPara = new ParamSendEntity();
		indexPara.setParaName("index");
		indexPara.setContenBody(before);
		listParams.add(indexPara);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("other_user_id", otherUserId);
		ServerResponseSpace response = queryFromCloud(params, UrlConstant.SPACE_LIST, listParams, ServerResponseSpace.class);
		try {
			if (response != null && response.myspace != null) {
				// Limits the base-class policy to this owner's rows with _state 0; for example,
				// otherUserId 42 gives "_owner='42' AND _state=0", with the quotes added by
				// sqlEscapeString.
				String selection = "_owner=" + DatabaseUtils.sqlEscapeString(String.valueOf(otherUserId)) + " AND _state=" + 0;
				// Sets the owner so that saveEntityToDb can fill the _owner column.
				for (SpaceMessage message : response.myspace.getList()) {
					message.spaceOwner = otherUserId;
				}
				queueQueryWithPolicy(response.myspace,
						null,
						nIndex,
						null,
						selection, SpaceListRequest.class);
				// Stores the next "before" cursor and the "all" flag for the following page
				// request.
				pairCache.putPair(pairKey, response.myspace.getBefore(), response.myspace.getAll());
				hasMore = ConvertUtil.stringToBoolean(response.myspace.getAll());
			}
		} finally {
			// In finally, so the credit fetch still runs when the response is empty or saving
			// throws, but only if the cloud call itself returned; it applies to page 0 of the
			// logged-in user's own space.
			if (nIndex == 0 && LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(otherUserId)) {
				fetchCredits();
			}
		}
		return hasMore;
	}

	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPACE_LIST_URI, null);
		ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).notifyDataChanged();
		return true;
	}

	@Override
	public String getTableName() {
		return "_space_list";
	}

	@Override
	public UserCredit receiveCredit(String key, String credit) throws HttpRequestStatusException, HttpException, ConnectException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		ServerResponseCreditMessage serverResponseCredit = null;
		if (!TextUtils.isEmpty(key)) {
			params.put("message_id", key);
			serverResponseCredit = queryFromCloud(params, UrlConstant.RECEIVE_MESSAGE_CREDIT, null, ServerResponseCreditMessage.class);
		} else {
			List<ParamEntity> listParams = new ArrayList<ParamEntity>();
			ParamEntity paramEntity = new ParamSendEntity();
			paramEntity.setParaName("credit");
			paramEntity.setContenBody(credit);
			listParams.add(paramEntity);
			serverResponseCredit = queryFromCloud(params, UrlConstant.RECEIVE_CREDIT, listParams, ServerResponseCreditMessage.class);
		}

		if (serverResponseCredit != null && serverResponseCredit.userCredit != null) {
			resetCredit(key);
			return serverResponseCredit.userCredit;
		} else {
			return null;
		}
	}

}
