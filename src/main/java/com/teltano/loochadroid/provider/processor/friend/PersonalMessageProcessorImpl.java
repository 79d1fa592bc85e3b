/*
 * Keeps the local table of personal messages in step with the server, and sends the user's own
 * chat actions to it. Each remote call builds a path map (user id, sometimes enterprise "1" and a
 * friend id) and a list of ParamSendEntity query values, then goes through queryFromCloud,
 * postToCloud or HttpRequests. Pages it fetches are handed to the base queue helpers, which take a
 * PairStore key that holds that query's cursor pair. Local writes run as
 * BackgroundExecutor.DatabaseTask jobs on the database thread; each saved message also refreshes
 * its conversation row through saveConversation and ChatCountProcessor, and writes end in
 * notifyDataChanged. The nested SyncJob, started by onThrottled and dropped by onRefresh, pages
 * through all messages with queryMessages and stores them with saveEntities.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheConversation;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CachePersonalMessage;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.download.VoicePlayer;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.GossipFile;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.model.server.PMessages;
import com.teltano.loochadroid.model.server.PersonalMessage;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.RecordIDList;
import com.teltano.loochadroid.model.server.RecordPair;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.provider.BaseSyncProcessor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.AdminProcessor;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.provider.processor.CachedIdProcessor;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.DownloadProcessor;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.service.MessageUploadCacheManager;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PersonalMessageProcessorImpl extends NewBaseProcessor implements PersonalMessageProcessor{

	/**
	 * Page size for syncConversation, twice the base mobileQueryLimit; syncMessagesByType still
	 * asks for mobileQueryLimit.
	 */
	public static final int queryLimit = mobileQueryLimit*2;
	/**
	 * Created lazily under the instance lock in onThrottled and reused by every later throttle;
	 * onRefresh sets it to null, so the next throttle builds a new job.
	 */
	private SyncJob syncJob;

	/**
	 * Direction 0 reads forward from the stored pair's first value under "_personal_message_type_"
	 * plus the type, and any other direction reads backward from its second value. Returns the
	 * size of the fetched page, or 0 when the response carries no message list.
	 */
	@Override
	public int syncMessagesByType(int direction, String messageType) throws ConnectException,
			HttpException, HttpRequestStatusException {
		String name = "_personal_message_type_" + messageType;
		PairStore cacheProcessor = CacheProcessor.getInstance();
		Pair pair = cacheProcessor.getPair(name);
		String after = null;
		String before = null;
		if (direction == 0) {
			after = (String) pair.first;
		} else {
			before = (String) pair.second;
		}

		// When the chosen cursor is empty, for example on a first sync with nothing stored, the
		// request still carries an after bound of "1".
		if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
			after = "1";
		}
		HashMap<String, String> urlPathParamMap = new HashMap<String, String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName("message_type");
		param.setContenBody(messageType);
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("limit");
		param.setContenBody(String.valueOf(mobileQueryLimit));
		params.add(param);
		if (!TextUtils.isEmpty(before)) {
			param = new ParamSendEntity();
			param.setParaName("before");
			param.setContenBody(before);
			params.add(param);
		}
		if (!TextUtils.isEmpty(after)) {
			param = new ParamSendEntity();
			param.setParaName("after");
			param.setContenBody(after);
			params.add(param);
		}
		ServerResponse serverResponse = queryFromCloud(urlPathParamMap, UrlConstant.PERSONAL_MESSAGES_BY_TYPE, params, ServerResponse.class);
		PMessages pMessages = serverResponse.pmessages;

		if (pMessages != null && pMessages.messages != null) {
			// The same store key and direction go to the base helper, so saving the page and
			// moving the cursor are done there, together with a string naming this message type.
			queueQueryWithPolicy(pMessages, name, direction, cacheProcessor,
					"_message_type=" + messageType, PersonalMessageProcessor.class);
			return pMessages.messages.size();

		} else {
			return 0;
		}
	}

	/**
	 * Sets _unread to 0 on the unread rows from one contact with the given message type, leaving
	 * content types 4 and 36 alone. The returned row count lets markAsRead decide whether to
	 * notify and whether to report the read state to the server.
	 */
	int markConversationRead(SQLiteDatabase sql, String other, String type) {
		ContentValues values = new ContentValues();
		values.put("_unread", String.valueOf(0));
		return sql.update(getTableName(), values, "_other_id=?" + " AND _unread=?"+" AND _extra_mcontent_type not in (?, ?)"+" AND _message_type=?",
				new String[] { other, String.valueOf(1), String.valueOf(4),String.valueOf(36), type});
	}
	
	@Override
	public int syncConversation(String direction, String friendId, String id,
			String messageType) throws ConnectException, HttpException,
			HttpRequestStatusException {
		// One cursor key per friend and type, for example "_personal_message_42_0" for friend 42
		// and type 0.
		String name = "_personal_message_" + friendId + "_" + messageType;
		String after = null;
		PairStore cacheProcessor = null;
		// Direction "0" asks for newer messages: after comes from the stored first value, or "0"
		// when none is stored, and the given id is dropped. Any other direction keeps
		// cacheProcessor null and sends the id, when it is not empty, as the before bound, which
		// fetches older messages.
		if("0".equals(direction)){
			cacheProcessor = CacheProcessor.getInstance();
			Pair pair = cacheProcessor.getPair(name);
			after = TextUtils.isEmpty((CharSequence) pair.first)?"0" : (String) pair.first;
			id = null;
		}

		HashMap<String, String> urlPathParamMap = new HashMap<String, String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("enterprise_id", "1");
		urlPathParamMap.put("friend_id", friendId);
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName("limit");
		param.setContenBody(String.valueOf(queryLimit));
		params.add(param);
		if (!TextUtils.isEmpty(id)) {
			param = new ParamSendEntity();
			param.setParaName("before");
			param.setContenBody(id);
			params.add(param);
		}
		if (!TextUtils.isEmpty(after)) {
			param = new ParamSendEntity();
			param.setParaName("after");
			param.setContenBody(after);
			params.add(param);
		}
		param = new ParamSendEntity();
		param.setParaName("message_type");
		param.setContenBody(messageType);
		params.add(param);
		ServerResponse serverResponse = queryFromCloud(urlPathParamMap, UrlConstant.CONVERSATION_MESSAGES, params, ServerResponse.class);
		// Only a page with at least one message is processed. A campus admin friend's messages are
		// also given to AdminProcessor before being queued.
		if(serverResponse != null && serverResponse.pmessages != null && serverResponse.pmessages.messages != null && !serverResponse.pmessages.messages.isEmpty()){
			if(LoochaCookie.isAdminCampus(friendId)){
				AdminProcessor adminProcessor = ProcessorFactory.getProcessor(AdminProcessor.class);
				adminProcessor.loadPersonalMessages(friendId,serverResponse.pmessages);
			}
			// The string direction is turned into the int that the queue helper expects; for older
			// pages the store passed is null.
			queueQueryWithCache(serverResponse.pmessages, name, ConvertUtil.stringToInt(direction),
					cacheProcessor, null, PersonalMessageProcessor.class,false);
			return serverResponse.pmessages.messages.size();
		}
		return 0;
	}

	/**
	 * Fetches one page of all personal messages, bounded by id and beforeId. It returns the
	 * response's pmessages, which may be null, and SyncJob uses it for paging.
	 */
	@Override
	public PMessages queryMessages(String id, String beforeId, int limit)
			throws HttpRequestStatusException, HttpException, ConnectException {

		HashMap<String, String> urlPathParamMap = new HashMap<String, String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("enterprise_id", "1");

		ServerResponse response = NewBaseProcessor.queryFromCloud(urlPathParamMap, UrlConstant.PERSONAL_MESSAGES, id, beforeId, limit);
		return response.pmessages;
	}

	/**
	 * Posts the message as JSON, with its type as the "cp" query value. HTTP 200 with server
	 * status 0 returns the record list. Any other server status throws HttpRequestStatusException,
	 * a negative HTTP code throws ConnectException, and any other code throws HttpException. The
	 * records returned are what updateSentMessages later matches to cached rows.
	 */
	@Override
	public RecordIDList sendPersonalMessage(MessageSent messageSent)
			throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> urlPathParamMap = new HashMap<String, String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());

		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName("cp");
		param.setContenBody(String.valueOf(messageSent.type));
		params.add(param);

		String jsonString = JsonUtil.getJsonString(messageSent);

		LogUtil2.log("BaseProcessor", new Object[]{"send personal message jsonString: ",jsonString});
		HttpResult result = HttpRequests.sendJsonWithParams(UrlConstant.SEND_PERSONAL_MESSAGE, urlPathParamMap, jsonString, params);

		int status = result.getStatusCode();
		if (status == 200) {
			String jsonData = HttpBodyReader.read(result.getBody());
			LogUtil2.log(new Object[]{"RESPONSE =>",UrlConstant.SEND_PERSONAL_MESSAGE,": ",jsonData});
			LogUtil2.log("BaseProcessor", new Object[]{"resonse personal message: ",jsonData});
			ServerResponse response = JsonUtil.getObject(jsonData, ServerResponse.class);

			if (ConvertUtil.stringToInt(response.getStatus()) == 0) {
				return response.recordidlist;
			} else {
				throw new HttpRequestStatusException(response.getStatus());
			}
		} else {
			if (status < 0) {
				throw new ConnectException();
			} else {
				throw new HttpException(status);
			}
		}
	}

	@Override
	public void onThrottled(int i) {
		// Locking keeps two concurrent throttles from creating two jobs; the argument is only
		// logged.
		synchronized (this) {
			Log.d("DataSync", "sync pm - syncJob: " + i);
			if (syncJob == null) {
				syncJob = new SyncJob();
			}
			LoochaExecutor.getInstance().execute(syncJob);
		}
	}

	/**
	 * Works only while notice type 1 is enabled. It sums _unread over the friend conversations
	 * (category 0) and disables type 1 unless that sum is positive.
	 */
	void refreshUnreadNotice(SQLiteDatabase sql) {
		if(MessageNoticeManager.getInstance().isTypeEnabled(1)){
			String selection = "_category=?";
			String[] selectionArgs = new String[] { String.valueOf(0) };
			boolean zero = true;
			Cursor cr = null;
			try
			{
				cr = sql.query("_conversations", new String[] { "SUM(_unread)" }, selection, selectionArgs, null, null, null);
				if (cr != null && cr.moveToFirst()){
					int count = cr.getInt(0);
					if (count > 0){
						zero = false;
					}
				}
			}
			finally{
				if(cr != null){
					cr.close();
				}
				// also runs when the query fails, before the error is passed on
				if (zero){
					MessageNoticeManager.getInstance().disableTypes(new int []{1});
				}
			}
		}
	}


	/**
	 * Removes every row from this contact, whatever its message type, except friend-request
	 * content types 4 and 36. An empty or null id deletes nothing.
	 */
	@Override
	public void deleteConversationMessages(SQLiteDatabase db, String id) {
		if (TextUtils.isEmpty(id))
			return;
		db.delete(getTableName(), "_other_id=?"
				+ " AND _extra_mcontent_type NOT IN (?, ?)",
				new String[] { id, String.valueOf(4),String.valueOf(36)});
	}


	/**
	 * Message type 0 maps to folder 0 and any other type to 7, the same split saveConversation
	 * uses for friend and stranger categories. The server id is written to _original_id only when
	 * it is known.
	 */
	void updateCacheStatus(SQLiteDatabase db, String other, int type, String cacheId, String messageId, int status) {
		ContentValues cv = new ContentValues();
		if (!TextUtils.isEmpty(messageId)) {
			cv.put("_original_id", messageId);
		}
		cv.put("_status", status);
		int ft = type == 0 ? 0 : 7;
		ProcessorFactory.getProcessor(ChatCountProcessor.class).updateCachedMessage(other, ft, cacheId, cv);
	}

	void applyRecordPair(SQLiteDatabase db, String cacheId, RecordPair pair, PersonalMessage message) {
		// The pending upload is dropped first, so the message is not sent again whatever the row
		// update below does.
		MessageUploadCacheManager.getInstance().removeMessage(PersonalMessage.class.getSimpleName(), cacheId);
		if (pair != null) {
			// Server status "0" gives local status 0, and any other value gives 1. Status "3" also
			// broadcasts ACTION_PM_REJECTED with the recipient's id; for example, "3" ends as
			// status 1 plus the broadcast. With no pair, the message is marked 1.
			int timeout = ConvertUtil.stringToInt(pair.status);
			message.status = timeout == 0 ? 0 : 1;
			message.message = pair.server;
			message.time = pair.time;
			if (timeout == 3) {
				Intent intent = new Intent(BroadcastActions.ACTION_PM_REJECTED);
				intent.putExtra("friendUserId", pair.relative);
				AppContext.getInstance().sendBroadcast(intent);
			}
		} else {
			message.status = 1;
		}
		// When a row with the server's id already exists, the cached placeholder is deleted rather
		// than overwritten, so the message is not kept twice.
		if (existsInDb(db, message.message)) {
			db.delete(getTableName(), "_id=?", new String[] { cacheId });
		} else {
			ContentValues cv = toContentValues(message);
			db.update(getTableName(), cv, "_id=?", new String[]{cacheId});
		}
		updateCacheStatus(db, message.other, ConvertUtil.stringToInt(message.message_type), cacheId, message.getId(), message.status);
	}

	/**
	 * Notices are only for incoming messages (dir not "true"). If any content item has type 4 or
	 * 36, ID_BASE_2 is shown and nothing else; otherwise ID_BASE_1 is shown. A null message shows
	 * both, which is how SyncJob ends a full sync.
	 */
	public void notifyForMessage(PersonalMessage message){
		if(message != null){
			if (message.content != null &&(!message.content.isEmpty()) && !TextUtils.equals(message.dir,String.valueOf(true)))
			{
				for (MContent mc:message.content)
				{
					int type = ConvertUtil.stringToInt(mc.getType());
					if (type == 4 || type == 36)
					{
						NotifyManager.getInstance().showNotification(NotifyManager.INotification.ID_BASE_2);
						return;
					}
				}
			}
			if(!TextUtils.equals(message.dir,String.valueOf(true))){
				NotifyManager.getInstance().showNotification(NotifyManager.INotification.ID_BASE_1);
			}
		} else {
			NotifyManager.getInstance().showNotification(NotifyManager.INotification.ID_BASE_1);
			NotifyManager.getInstance().showNotification(NotifyManager.INotification.ID_BASE_2);
		}
	}
	
	/**
	 * When the upload cache pairs this message with a cached row, that row is overwritten in place
	 * and its cached status updated. Otherwise the base method takes the usual delayed save path.
	 */
	public void saveEntityDelayed(final PersonalMessage message, int priority) {
		String messageId = MessageUploadCacheManager.getInstance().findPairedMessageId(message);
		if (TextUtils.isEmpty(messageId)) {
			super.saveEntityDelayed(message, priority);
			return;
		}
		final String cacheId = messageId;
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				ContentValues cv = toContentValues(message);
				db.update(getTableName(), cv, "_id=?", new String[]{cacheId});
				updateCacheStatus(db, message.other, ConvertUtil.stringToInt(message.message_type), cacheId, message.getId(), message.status);
				notifyDataChanged();
				return false;
			}

			@Override
			public String getUserId() {
				return LoochaCookie.getLoochaUserId();
			}
		};
		// Same priority as this class's other database tasks; SyncJob uses -2.
		task.setPriority(-3);
        runOnDbThread(task);
	}



	/**
	 * Deletes the row through the base method, then stops playback and cancels any voice download
	 * tied to the same message id.
	 */
	public void deleteEntityFromCache(PersonalMessage entity, SQLiteDatabase sqL) throws Exception{
		super.deleteEntityFromDb(entity, sqL);
		if(TextUtils.equals(MusicService.getInstance().getMessageId(), entity.getMessageId())){
			MusicService.getInstance().stop();
		}
		if(TextUtils.equals(VoicePlayer.getInstance().getDownloadingMessageId(), entity.getMessageId())){
			VoicePlayer.getInstance().cancel();
		}
	}

	/**
	 * Reports the given ids to PERSONAL_MESSAGES_READ; markNoticeMessagesRead calls it off the
	 * database thread once the local rows are updated.
	 */
	void markRecordsSent(RecordIDList idList) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		postToCloud(urlPathParamMap, UrlConstant.PERSONAL_MESSAGES_READ, idList);
	}

	@Override
	public void saveEntityDelayed(ServerEntity entity, int priority) {
		// Both overrides cast to PersonalMessage, so any other entity type throws
		// ClassCastException.
		saveEntityDelayed((PersonalMessage)entity, priority);
	}
	@Override
	public void saveEntityToDb(ServerEntity entity, SQLiteDatabase sqL) throws Exception {
		saveEntityToDb((PersonalMessage)entity, sqL);
	}

	@Override
	public void showNotice(Object data) {
		notifyForMessage((PersonalMessage)data);
	}

	/**
	 * Negative HTTP code throws ConnectException and any non-200 code throws HttpException. A 200
	 * reply still fails unless its status field is exactly "0".
	 */
	@Override
	public void deleteEntityFromCloud(String entityId) throws ConnectException,
			HttpException, HttpRequestStatusException {

		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("pm_id",entityId);
		HttpResult result = HttpRequests.sendWithParams(UrlConstant.DELETE_PERSONAL_MESSAGE, urlPathParamMap);
		int status = result.getStatusCode();
		if (status < 0){
			throw new ConnectException();
		} else if (status != 200){
			throw new HttpException(status);
		}else{
			String jsonData = HttpBodyReader.read(result.getBody());
			LogUtil2.log(new Object[]{"RESPONSE =>",UrlConstant.DELETE_PERSONAL_MESSAGE.getUrl(),": ",jsonData});
			String responseStatus = JsonUtil.getObject(jsonData, ServerResponse.class).getStatus();
			if (!responseStatus.equals("0")){
				throw new HttpRequestStatusException(responseStatus);
			}
		}
	}

	/**
	 * Loads the row by entityId from the database chosen by cacheId, blanks the fuzzyUrl of its
	 * content of type 67 and writes the row back. When no such content exists, the failure lands
	 * in the catch below.
	 */
	@Override
	public void clearFuzzyUrl(final String entityId, final String cacheId) {
		BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.forUser(cacheId).getWritableDatabase();
				Cursor cr = null;

				String selection = "_id=? ";
				String[] selectionArgs = new String[] { entityId };
				try
				{
					cr = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
					if(cr != null && cr.moveToFirst()) {
						CachePersonalMessage cachePersonalMessage = new CachePersonalMessage();
						cachePersonalMessage.fromCursor(cr);
						MContent mContent = cachePersonalMessage.getMContents().getMContentByType(67);
						GossipFile fileContent = (GossipFile)new GossipFile().parseObjectData(mContent.getObject_data());
						fileContent.fuzzyUrl = "";
						mContent.setObject_data(fileContent);
						ContentValues cv = cachePersonalMessage.fillContentValues(null, null);
						db.update(getTableName(), cv, "_id=? ", new String[] { entityId });
						notifyDataChanged();
					}
				}catch (Exception e){
					// the record is left as it is
				}finally{
					if (cr != null){
						cr.close();
					}
				}
				return false;
			}
		};
        task.setPriority(-3);
		runOnDbThread(task);
	}

	/**
	 * Clears the server conversation with one friend before regularId; message_type is sent only
	 * when it is given.
	 */
	@Override
	public void clearConversationOnServer(String friendUserId, String regularId, String messageType) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("enterprise_id", "1");
		urlPathParamMap.put("friend_id", friendUserId);
		List<ParamEntity> params=new ArrayList<ParamEntity>(1);
		ParamSendEntity param;
		param=new ParamSendEntity();
		param.setParaName("before");
		param.setContenBody(regularId);
		params.add(param);
		if (!TextUtils.isEmpty(messageType)) {
			param = new ParamSendEntity();
			param.setParaName("message_type");
			param.setContenBody(messageType);
			params.add(param);
		}
		postToCloud(urlPathParamMap, UrlConstant.CLEAR_CONVERSATION, params);
	}

	/**
	 * pairs maps recipient id to cache row id. With server record pairs, each one rebuilds an
	 * outgoing message and applies that pair's id and status. Without them, every recipient in
	 * pairs is marked status 1 with no server id. All rows change in one transaction; on any
	 * exception it ends without success and the row changes are rolled back. Upload cache removals
	 * and broadcasts made along the way are not rolled back.
	 */
	@Override
	public void updateSentMessages(final HashMap pairs, final List recordPairs, final MessageSent messageSent) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = null;
				try {
					db = DatabaseManager.getInstance().beginTransaction();
					if (recordPairs != null) {
						Iterator iterator = recordPairs.iterator();
						while (iterator.hasNext()) {
							RecordPair pair = (RecordPair) iterator.next();
							// Each server pair names its recipient in relative, which finds the
							// cache row that was created when the message was queued.
							String cacheId = (String) pairs.get(pair.relative);
							PersonalMessage message = new PersonalMessage();
							if (messageSent.content != null && (!messageSent.content.isEmpty())) {
								message.content = messageSent.content;
							}
							message.message_type = String.valueOf(messageSent.type);
							message.delete = String.valueOf(false);
							message.setDir(true);
							message.read = String.valueOf(true);
							message.other = pair.relative;
							applyRecordPair(db, cacheId, pair, message);
						}
					} else {
						Iterator iterator2 = pairs.keySet().iterator();
						while (iterator2.hasNext()) {
							String key = (String) iterator2.next();
							String cacheId = (String) pairs.get(key);

							PersonalMessage message = new PersonalMessage();
							if (messageSent.content != null && (!messageSent.content.isEmpty())) {
								message.content = messageSent.content;
							}
							message.message_type = String.valueOf(messageSent.type);
							message.delete = String.valueOf(false);
							message.setDir(true);
							message.read = String.valueOf(true);
							message.other = key;
							applyRecordPair(db, cacheId, null, message);
						}
					}
					// Readers are notified only after the transaction is marked successful.
					DatabaseManager.getInstance().setTransactionSuccessful(db);
					notifyDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						DatabaseManager.getInstance().endTransaction(db);
					}
				}
				return false;
			}

			@Override
			public String getUserId() {
				return LoochaCookie.getLoochaUserId();
			}
		};
		task.setPriority(-3);
        runOnDbThread(task);
	}

	/**
	 * Wraps the list in one PMessages page and queues it through the base path, with no cursor
	 * key.
	 */
	@Override
	public void insertMessages(List messageList) {
		PMessages pMessages = new PMessages();
		pMessages.messages.addAll(messageList);
		queueQuery(pMessages, PersonalMessageProcessor.class);
	}

	@Override
	protected Class<PersonalMessage> getEntityClass() {
		return PersonalMessage.class;
	}

	/**
	 * Signals both message URIs and the chat counts, and always returns true.
	 */
	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_PERSONAL_MESSAGE, null);
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_PERSONAL_MESSAGE_LIST, null);
		ProcessorFactory.getProcessor(ChatCountProcessor.class).notifyCountChanged();
		return true;
	}

	/**
	 * The next onThrottled builds a fresh SyncJob.
	 */
	@Override
	public void onRefresh() {
		this.syncJob = null;
	}

	@Override
	public String getTableName()
	{
		return "_personal_messages";
	}

	/**
	 * Column values come from CachePersonalMessage's mapping, so cached rows and synced rows share
	 * one layout.
	 */
	protected ContentValues toContentValues(PersonalMessage obj) {
		return new CachePersonalMessage().fillContentValues(null, obj);
	}

	/**
	 * Same reply handling as sendPersonalMessage, but the type goes into the path map and no query
	 * values are sent.
	 */
	@Override
	public RecordIDList sendAccostMessage(MessageSent messageSent)
			throws HttpRequestStatusException, HttpException, ConnectException {

		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("message_type", String.valueOf(messageSent.type));

		String jsonString = JsonUtil.getJsonString(messageSent);
		LogUtil2.log("BaseProcessor", new Object[]{"send accost chat jsonString: ",jsonString});
		HttpResult result = HttpRequests.sendJsonWithParams(
				UrlConstant.SEND_ACCOST_CHAT, urlPathParamMap, jsonString, null);
		int status = result.getStatusCode();
		if (status == 200) {
			String jsonData = HttpBodyReader.read(result.getBody());
			LogUtil2.log(new Object[]{"RESPONSE =>",UrlConstant.SEND_ACCOST_CHAT.getUrl(),": ",jsonData});
			LogUtil2.log("BaseProcessor", new Object[]{"resonse accost chat: ",jsonData});
			ServerResponse response = JsonUtil.getObject(jsonData, ServerResponse.class);
			if (ConvertUtil.stringToInt(response.getStatus()) == 0) {
				return response.recordidlist;
			} else {
				throw new HttpRequestStatusException(response.getStatus());
			}
		} else {
			if (status < 0) {
				throw new ConnectException();
			} else {
				throw new HttpException(status);
			}
		}
	}

	/**
	 * The chat's row in the conversations list (category 0 for a friend, 7 for a stranger) shows
	 * its newest message and counts the unread ones; friend requests and their answers (content
	 * types 4 and 36) are the new friends' list's, not a chat's.
	 */
	void saveConversation(CachePersonalMessage message, SQLiteDatabase db) {
		int extraType = message.getExtraType();
		if (TextUtils.isEmpty(message.otherId) || extraType == 4 || extraType == 36) {
			return;
		}
		// Message type 0 goes to the normal category and any other type to the accost one.
		int category = message.getMessageType() == 0 ? CacheConversation.CATEGORY_NORMAL : CacheConversation.CATEGORY_ACCOST;
		// With no existing row, time stays -1, so any message rewrites the preview.
		long time = -1;
		int unread = 0;
		Cursor cursor = db.query("_conversations", new String[] { "_time", "_unread" }, "_id=? AND _category=?",
				new String[] { message.otherId, String.valueOf(category) }, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				time = cursor.getLong(0);
				unread = cursor.getInt(1);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only an incoming message flagged unread adds to the count.
		boolean unreadOne = !message.send && message.getUnread() == CachePersonalMessage.FLAG_UNREAD;
		ContentValues values = new ContentValues();
		// A message as new as the preview, or newer, rewrites it; an older unread one only raises
		// the count, and an older read one changes nothing. Example: the row has time 100 and
		// unread 2; an unread message at 90 writes only _unread 3, one at 120 writes the full
		// preview plus _unread 3.
		if (message.getTime() >= time) {
			String name = message.otherName;
			// The friends list is consulted only when the message carries no name.
			CacheFriend friend = name == null ? ProcessorFactory.getProcessor(FriendProcessor.class).findFriend(message.otherId) : null;
			if (friend != null) {
				name = friend.getDisplayName();
			}
			CacheConversation conversation = new CacheConversation();
			conversation.originalId = message.messageId;
			conversation.avatar = message.otherAvatar;
			conversation.setTitle(name);
			conversation.setName(name);
			conversation.setMessage(message.getConversationText());
			conversation.send = message.send;
			conversation.setTime(message.getTime());
			conversation.setStatus(message.getStatus());
			conversation.fillContentValues(values, null);
		} else if (!unreadOne) {
			return;
		}
		if (unreadOne) {
			values.put("_unread", unread + 1);
		}
		ProcessorFactory.getProcessor(ChatCountProcessor.class).saveConversation(message.otherId, category, values, db);
	}

	/**
	 * Inserts or replaces the row, updates its conversation, caches any attached verified user,
	 * records the save time and may raise a notice.
	 */
	public void saveEntityToDb(PersonalMessage message, SQLiteDatabase db) throws Exception
	{
		CachePersonalMessage cachePersonalMessage = new CachePersonalMessage();
		ContentValues cv = cachePersonalMessage.fillContentValues(null,message);
		DatabaseManager.insertOrReplace(db, getTableName(), cv);
		saveConversation(cachePersonalMessage, db);

		if((message != null) && (message.entity != null)) {
			ProcessorFactory.getProcessor(CachedIdProcessor.class).cacheVerifiedUser(message.entity, db);
		}

		PreferenceUtil.saveValue(AppContext.getInstance(),
				"key_last_pm_time", Long.valueOf(System.currentTimeMillis()));
		// Only unread incoming messages raise notices. Content type 4 or 36 enables type 11, but
		// type 4 from a friend returns with no notice at all. Message type 2 enables type 6.
		if ((!cachePersonalMessage.send)&&(cachePersonalMessage.getUnread() == 1)) {
			if(cachePersonalMessage.getMessageType()== 0){
				if(cachePersonalMessage.getExtraType() == 4||cachePersonalMessage.getExtraType() == 36){
					if(cachePersonalMessage.getExtraType() == 4&&ProcessorFactory.getProcessor(FriendProcessor.class).hasAlias(cachePersonalMessage.otherId)){
						return;
					}
					MessageNoticeManager.getInstance().enableType(11);
				}else{
					MessageNoticeManager.getInstance().enableType(1);
				}
			}else if(cachePersonalMessage.getMessageType() == 2)
				MessageNoticeManager.getInstance().enableType(6);
			// Reached by message type 1 as well, which enables no notice type but still adds the
			// notification.
			NotifyManager.getInstance().addNotification(cachePersonalMessage);
		}
	}


	@Override
	public void deleteEntityFromDb(ServerEntity entity, SQLiteDatabase sqL) throws Exception {
		deleteEntityFromCache((PersonalMessage)entity, sqL);
	}

	/**
	 * Rows of both message types 0 and 2 are marked read whatever messageType is. Only the
	 * matching conversation's count is cleared (0 gives folder 0, 2 gives folder 7). The notice
	 * check runs only for type 0, and the read state is reported to the server once for each type
	 * that actually changed.
	 */
	@Override
	public void markAsRead(final String friendUserId, final String regularId, final String messageType) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				int rowsCount = markConversationRead(db, friendUserId, String.valueOf(0));
				int rowsCount2 = markConversationRead(db, friendUserId, String.valueOf(2));
				int folder = -1;
				if (String.valueOf(0).equals(messageType)) {
					folder = 0;
				} else if (String.valueOf(2).equals(messageType)) {
					folder = 7;
				}
				if (folder != -1) {
					ProcessorFactory.getProcessor(ChatCountProcessor.class).clearUnread(friendUserId, folder, db);
				}
				if (String.valueOf(0).equals(messageType)) {
					refreshUnreadNotice(db);
				}
				if (rowsCount > 0 || rowsCount2 > 0) {
					notifyDataChanged();
				}
				if (rowsCount > 0) {
					refreshReadStatusAsync(friendUserId, regularId, String.valueOf(0));
				}
				if (rowsCount2 > 0) {
					refreshReadStatusAsync(friendUserId, regularId, String.valueOf(2));
				}
				return false;
			}

			@Override
			public String getUserId() {
				return LoochaCookie.getLoochaUserId();
			}
		};
		task.setPriority(-3);
        runOnDbThread(task);
	}


	/**
	 * Posts the chosen option for one message; any message the server returns is saved through
	 * saveEntityDelayed.
	 */
	@Override
	public void sendMessageOption(String personUserId, String message_id, String option)
			throws HttpRequestStatusException, ConnectException, HttpException {

		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("other_user_id", personUserId);
		urlPathParamMap.put("message_id", message_id);
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName("option");
		param.setContenBody(option);
		params.add(param);
		ServerResponse response = postToCloud(urlPathParamMap, UrlConstant.PERSONAL_MESSAGE_OPTION, params, ServerResponse.class);
		if (response != null && response.personalMessage != null) {
			saveEntityDelayed(response.personalMessage, -3);
		}
	}

	/**
	 * Moves the network call off the database thread; a failure is only printed, and the local
	 * rows stay read.
	 */
	void refreshReadStatusAsync(final String friendUserId, final String regularId, final String messageType) {
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try{
					postReadStatus(friendUserId, regularId, messageType);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected String getUserId() {
		return LoochaCookie.getLoochaUserId();
	}

	/**
	 * Despite the name, this only queues a download of the url.
	 */
	@Override
	public void sendPersonalMessage(String url) throws ConnectException, HttpException, HttpRequestStatusException {
		ProcessorFactory.getProcessor(DownloadProcessor.class).addDownload(url);
	}

	@Override
	public void sendGame(String gameId) throws ConnectException,
			HttpException, HttpRequestStatusException {
		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("game_id",gameId);
		NewBaseProcessor.postToCloud(urlPathParamMap, UrlConstant.SEND_GAME);
	}


	/**
	 * Tells the server every message of that type from the friend before regularId has been read.
	 */
	void postReadStatus(String friendUserId, String regularId, String messageType) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("enterprise_id", "1");
		urlPathParamMap.put("friend_id", friendUserId);
		List<ParamEntity> params=new ArrayList<ParamEntity>();
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName("before");
		param.setContenBody(regularId);
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("message_type");
		param.setContenBody(messageType);
		params.add(param);
		postToCloud(urlPathParamMap, UrlConstant.CONVERSATION_READ, null, params, BaseServerResponse.class);
	}

	@Override
	public ServerEntity loadEntity(String entityId) {
		return loadMessage(entityId);
	}

	/**
	 * Collects unread rows that have content type 4 or 36 or message type 1, clears their unread
	 * flag with the same filter, then reports their row ids to the server in the background.
	 */
	@Override
	public void markNoticeMessagesRead() {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
			@Override
			public boolean execute() throws Exception {
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				Cursor cr = db.query(getTableName(),
						null,
						"_unread=? AND (_extra_mcontent_type in (?, ?) OR _message_type=?)",
						new String[]{String.valueOf(1),
								String.valueOf(4), String.valueOf(36),
								String.valueOf(1)},
						null, null, null);
				final RecordIDList idList = new RecordIDList();
				if (cr != null) {
					if (cr.moveToFirst()) {
						do {
							RecordPair pair = new RecordPair();
							// The local _id goes into the server field of each pair; the server
							// list is built from these values.
							pair.server = cr.getString(cr.getColumnIndex("_id"));
							idList.addRecordPair(pair);
						} while (cr.moveToNext());
					}
					cr.close();
				}

				// With nothing unread there is no write, no notify and no request.
				if (!idList.idList.isEmpty()) {
					ContentValues cv = new ContentValues();
					cv.put("_unread", String.valueOf(0));
					db.update(getTableName(), cv, "_unread=?" + " AND (_extra_mcontent_type in (?, ?) OR _message_type=?)",
							new String[]{String.valueOf(1),
									String.valueOf(4), String.valueOf(36),
									String.valueOf(1)});
					notifyDataChanged();
					LoochaExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try{
								markRecordsSent(idList);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}
				return false;
			}

			@Override
			public String getUserId() {
				return LoochaCookie.getLoochaUserId();
			}
		};
		task.setPriority(-3);
        runOnDbThread(task);
	}

	@Override
	public Object getEntity(String entityId) {
		return loadMessage(entityId);
	}
	/**
	 * Returns one row: the comma-joined avatars of unread notice-type messages, read from a
	 * newest-first subquery, and the number of distinct senders. The caller owns and must close
	 * the cursor.
	 */
	@Override
	public Cursor queryUnreadAvatars() {
		Cursor cursor = null;
		cursor = DatabaseManager.getInstance().rawQuery(" SELECT GROUP_CONCAT(p._other_avatar), COUNT(DISTINCT p._other_id)  FROM (SELECT _other_id, _other_avatar FROM _personal_messages        WHERE (_message_type=1 OR _extra_mcontent_type IN ('4', '36')) AND _unread=1        ORDER BY _time DESC) AS p ");
		return cursor;
	}


	/**
	 * Asks the server to open a chat with the person and saves any message it returns.
	 */
	@Override
	public void requestChat(String personUserId) throws HttpRequestStatusException, ConnectException, HttpException {
		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("other_user_id", personUserId);
		ServerResponse response = postToCloud(urlPathParamMap, UrlConstant.CHAT_REQUEST, null, ServerResponse.class);
		if (response != null && response.personalMessage != null) {
			saveEntityDelayed(response.personalMessage, -3);
		}
	}

	/**
	 * Same as requestChat but for an accost request, with message type 2 in the path.
	 */
	@Override
	public void requestAccost(String personUserId) throws HttpRequestStatusException, ConnectException, HttpException {
		HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
		urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
		urlPathParamMap.put("message_type", String.valueOf(2));
		urlPathParamMap.put("other_user_id", personUserId);
		ServerResponse response = postToCloud(urlPathParamMap, UrlConstant.ACCOST_REQUEST, null, ServerResponse.class);
		if (response != null && response.personalMessage != null) {
			saveEntityDelayed(response.personalMessage, -3);
		}
	}

	/**
	 * When the loaded message asks for feedback, personal notices are off and it has a server id,
	 * the feedback is posted in the background. The message is returned without waiting for that
	 * request.
	 */
	public PersonalMessage loadMessage(String messageId) {
		final PersonalMessage message = (PersonalMessage) super.loadEntity(messageId);
		if (message != null && ConvertUtil.stringToBoolean(message.feedback) && !LoochaCookie.shouldNotifyPersonal() && !TextUtils.isEmpty(message.message)) {
			LoochaExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try{
						HashMap<String,String> urlPathParamMap = new HashMap<String,String>();
						urlPathParamMap.put("user_id", LoochaCookie.getLoochaUserId());
						urlPathParamMap.put("pm_id", message.message);
						NewBaseProcessor.postToCloud(urlPathParamMap, UrlConstant.PERSONAL_MESSAGE_FEEDBACK);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		return message;
	}

	/**
	 * Full-sync job with priority -2. Its sync key is per user, and it reads and caches the same
	 * table as the processor.
	 */
	private static class SyncJob extends BaseSyncProcessor {

		{
			setPriority(-2);
		}

		public PMessages queryPage(String direction, String id, int limit) throws Exception {
			return ProcessorFactory.getProcessor(PersonalMessageProcessor.class).queryMessages(direction, id, limit);
		}

		@Override
		public void saveList(SQLiteDatabase db, List list) throws Exception {
			PersonalMessageProcessorImpl personalMessageProcessor = (PersonalMessageProcessorImpl) ProcessorFactory.getProcessor(PersonalMessageProcessor.class);
			personalMessageProcessor.saveEntities(list, db);
		}

		@Override
		public String getSyncKey() {
			return "_personal_message_" + LoochaCookie.getLoochaUserId();
		}

		@Override
		public QueryCollection queryCollection(String after, String before, int limit)
				throws Exception {
			// after and before reach queryMessages as its id and beforeId arguments.
			return queryPage(after, before, limit);
		}

		/**
		 * Always true, so every throttle that runs the job syncs.
		 */
		@Override
		public boolean shouldSync() {
			return true;
		}

		@Override
		public void onSyncFinished() throws Exception {
			// After storing, readers are notified, then both notification kinds are shown through
			// notifyForMessage(null).
			ProcessorFactory.getProcessor(PersonalMessageProcessor.class).notifyDataChanged();
			((PersonalMessageProcessorImpl)ProcessorFactory.getProcessor(PersonalMessageProcessor.class)).notifyForMessage(null);
		}

		@Override
		public String getTableName() {
			return "_personal_messages";
		}

		@Override
		public String getCacheTable() {
			return "_personal_messages";
		}
	}
}
