/*
 * Loads pages of a small classify's speak messages from the server and stores them in _world_news.
 * loadSpeakMessages picks the page bounds: it reads from the top for page "0", and otherwise reads
 * downward from the lowest stored _msg_id found by getEdgeMessageId. It then sends the request,
 * saves the returned classify on the database thread through ClassifyProcessor, tags each message
 * with the classify id, and hands the page to queueQueryWithCache under the key "_world_news_"
 * plus the classify id. notifyDataChanged fires either the hot URI or the normal and classify
 * URIs, depending on the hot field set by the last load.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyMessageService;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.SpeakMsgResponse;
import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Messages arrive as SpeakMessage entities, and saveEntityToDb writes one row for each.
 */
public class ClassifyMessageProcessor extends NewBaseProcessor<SpeakMessage> implements ClassifyMessageService<SpeakMessage>{
	private boolean hot;
	/**
	 * Sent as the v parameter on every load.
	 */
	private static final String typeTen = String.valueOf(10);
	
	/**
	 * Returns the highest (first == true) or lowest _msg_id stored for the classify, or "-1" when
	 * none is stored.
	 */
	public String getEdgeMessageId(String classifyId, boolean first) {
		SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
		String comebackID = "-1";
		// Sorts by _msg_id and keeps one row. With ids 5, 9 and 12 stored, first == true reads 12
		// and first == false reads 5; an empty classify leaves "-1".
		Cursor c = db.query(getTableName(), new String[] { "_msg_id" }, "_small_classify_id =? ",new String[] { classifyId }, null, null, "_msg_id" + (first ? " DESC" : " ASC "),String.valueOf(1));
		if (c != null) {
			if (c.moveToFirst()) {
				// Reading with getInt truncates ids that do not fit in an int.
				comebackID = String.valueOf(c.getInt(0));
			}
			c.close();
		}
		return comebackID;
	}
	
	@Override
	public void saveSpeakMessage( CacheSpeakMessage bean) {
		// Both message URIs are notified here whatever the hot field holds, unlike
		// notifyDataChanged.
		updateInCache(bean, bean.id);
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.HOT_SPEAK_MESSAGE_URI,null);
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_MESSAGE_URI,null);
	}
	
	@Override
	public void saveEntityToDb(SpeakMessage speakMessage,SQLiteDatabase db) throws Exception {
		ContentValues contentValues = (new CacheSpeakMessage()).fillContentValues(null, speakMessage);
		DatabaseManager.insertOrReplace(db,getTableName(), contentValues);
	}
	
	@Override
	public void loadSpeakMessages(String startPage, String classifiedId, boolean hot) throws ConnectException, HttpException,
			HttpRequestStatusException {
		// Kept in a field so notifyChanged later picks the hot or the normal URI; concurrent loads
		// with different flags overwrite each other.
		this.hot = hot;
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("user_id", LoochaCookie.getLoochaUserId());
		dataMap.put("classifyId", classifiedId);
		String after = null;
		String before = null;
		// The same key is passed to queueQueryWithCache at the end, which ties the cached paging
		// state to this classify.
		String cacheId = "_world_news_"+classifiedId;
		CacheProcessor processor = CacheProcessor.getInstance();
		// The returned cache time is discarded; after and before stay null, so those two
		// parameters are never sent.
		processor.getCacheTime(cacheId);
		String fromId = null;
		String toId = null;
		// Page "0" requests from the top starting at "1"; any other page requests downward from
		// the lowest message id stored for this classify.
		if(TextUtils.equals(startPage, String.valueOf(0))){
			toId = "top";
			fromId = "1";
		}else{
			toId = "down";
			// When nothing is stored for the classify yet, this sends from=-1.
			fromId = getEdgeMessageId(classifiedId, false);
		}

		List<ParamEntity> params= new ArrayList<>();
		if(!TextUtils.isEmpty(after)){
			ParamEntity paramEntity  = new ParamSendEntity();
			paramEntity.setParaName("after");
			paramEntity.setContenBody(after);
			params.add(paramEntity);
		}
		if(!TextUtils.isEmpty(before)){
			ParamEntity paramEntity  = new ParamSendEntity();
			paramEntity.setParaName("before");
			paramEntity.setContenBody(before);
			params.add(paramEntity);
		}
		if(!TextUtils.isEmpty(fromId)){
			ParamEntity paramEntity  = new ParamSendEntity();
			paramEntity.setParaName("from");
			paramEntity.setContenBody(fromId);
			params.add(paramEntity);
		}
		if(!TextUtils.isEmpty(toId)){
			ParamEntity paramEntity  = new ParamSendEntity();
			paramEntity.setParaName("to");
			paramEntity.setContenBody(toId);
			params.add(paramEntity);
		}
		// Hot loads add hot=1; normal loads leave the parameter out rather than sending 0.
		if(this.hot){
			ParamEntity paramEntity  = new ParamSendEntity();
			paramEntity.setParaName("hot");
			paramEntity.setContenBody(String.valueOf(1));
			params.add(paramEntity);
		}
		// v and mode are sent on every request, whatever the page.
		ParamEntity paramEntity = new ParamSendEntity();
		paramEntity.setParaName("v");
		paramEntity.setContenBody(typeTen);
		params.add(paramEntity);
		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("mode");
		paramEntity.setContenBody("1");
		params.add(paramEntity);
		SpeakMsgResponse response = queryFromCloud(dataMap,ApiUrls.CLASSIFY_MESSAGES, params,SpeakMsgResponse.class);
		// A null response, or a missing classifyInfo, ends the load quietly: nothing is saved and
		// no notice is sent.
		if(response==null){
			return;
		}
		final ClassifyInfo classifyInfo = response.classifyInfo;
		if(classifyInfo==null){
			return;
		}
		// The classify row is written asynchronously, so this method goes on to queue the messages
		// without waiting for it; a failure there is only printed.
		runOnDbThread(new Runnable() {
			@Override
			public void run() {
				try {
					ProcessorFactory.getProcessor(ClassifyProcessor.class).saveEntityToDb(classifyInfo.classify, DatabaseManager.getInstance().getWritableDatabase());
					ProcessorFactory.getProcessor(ClassifyProcessor.class).notifyDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// A reply with a classify but no speaks still saves the classify, but queues no messages.
		if(classifyInfo.speaks==null){
			return;
		}
		for(SpeakMessage message:classifyInfo.speaks){
			// Every message is tagged with the server's classify id so the local selection below
			// matches it; this assumes classifyInfo.classify is non-null.
			message.setClassifyId(ConvertUtil.stringToLong(classifyInfo.classify.getId()));
		}
		// Adapts the reply for queueQueryWithCache: the bounds and total come from classifyInfo,
		// and the list is the tagged speaks.
		CollectionBase<SpeakMessage> collection = new CollectionBase<SpeakMessage>() {

			@Override
			public String getAfter() {
				// A null bound becomes an empty string rather than "null".
				return classifyInfo.after==null?"":String.valueOf(classifyInfo.after);
			}

			@Override
			public String getAll() {
				return String.valueOf(classifyInfo.all);
			}

			@Override
			public String getBefore() {
				return classifyInfo.before==null?"":String.valueOf(classifyInfo.before);
			}

			@Override
			public List<SpeakMessage> getList() {
				return classifyInfo.speaks;
			}

		};
		// The classify id is parsed to a number here, so the selection carries no quotes.
		String selection = "_small_classify_id = "+ConvertUtil.stringToLong(classifyInfo.classify.getId());
		// For startPage "0" and classify 42, this queues page 0 with the selection
		// "_small_classify_id = 42" and the first-page flag true; any other page passes false.
		queueQueryWithCache(collection,cacheId, ConvertUtil.stringToInt(startPage), processor,selection, ClassifyMessageService.class,TextUtils.equals(startPage, String.valueOf(0)));
	}

	@Override
	public boolean notifyDataChanged() {
		// Reads the field set by the most recent loadSpeakMessages. Before any load it is false,
		// so the normal and classify URIs fire.
		if(hot){
			AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.HOT_SPEAK_MESSAGE_URI,null);
		}else{
			AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPEAK_MESSAGE_URI,null);
			// the classify's messages are read from the world news table (BigWorldPresenterImpl)
			AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.CLASSIFY_MESSAGE_URI,null);
		}
		// Returns false, unlike WaterfallProcessor.notifyChanged, which returns true.
		return false;
	}

	@Override
	public String getTableName() {
		return "_world_news";
	}

}
