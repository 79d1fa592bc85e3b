/*
 * Loads paged message feeds from server endpoints, turns each item into a CacheWaterfall row and
 * hands the rows to the local cache with a _type tag and an optional extra selection. Each public
 * load method parses startPage into a position and reads the stored paging values for its cache
 * key from CacheProcessor. It then fills a request map and delegates to fetchWaterfall, which
 * sends the request, picks the returned collection, converts it through WaterfallCollection and
 * queues it with the cache. Single rows are saved or deleted on the database thread, and content
 * observers are notified through the provider URIs.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.mvp.model.CampusGuideProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.ServerResponseWaterfall;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.ClassifyInfo;
import com.teltano.loochadroid.model.server.campus.HomeGuide;
import com.teltano.loochadroid.model.server.campus.NewHomePage;
import com.teltano.loochadroid.model.server.campus.NewHomePages;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CachedIdProcessor;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Works on the "_waterfall" table; every row carries a _type that keeps the feeds apart inside
 * that one table.
 */
public class WaterfallProcessor extends NewBaseProcessor<CacheWaterfall> implements CampusGuideProcessor{
	/**
	 * Sent as the "v" request parameter by the home, type-one, world-news and classify loaders;
	 * the group, publisher and comment loaders pass null, so no "v" is sent for them.
	 */
	private static final String typeEight = String.valueOf(8);
	private static final String typeNine = String.valueOf(9);
	/**
	 * Adds only the non-empty paging values (index, after, before) as parameters, so a caller
	 * chooses index paging or after/before paging by which ones it leaves null. Returns the number
	 * of converted items, or 0 when the response or its collection is missing.
	 */
	private int fetchWaterfall(String  cacheSpaceId, final int position,String after, String before,String index,String version,boolean needMode,int type,String selection,HashMap<String, String> dataMap,UrlConstant urlConstant)throws ConnectException, HttpException, HttpRequestStatusException{
		List<ParamEntity> params= new ArrayList<>();
		if(!TextUtils.isEmpty(index)){
			ParamEntity paramEntity  = new ParamSendEntity();
			paramEntity.setParaName("index");
			paramEntity.setContenBody(index);
			params.add(paramEntity);
		}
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
		// The "limit" parameter is always sent and its value comes from getQueryLimitCount.
		ParamEntity paramEntity = new ParamSendEntity();
		paramEntity.setParaName("limit");
		paramEntity.setContenBody(String.valueOf(getQueryLimitCount()));		
		params.add(paramEntity);
		if(!TextUtils.isEmpty(version)){
			paramEntity = new ParamSendEntity();
			paramEntity.setParaName("v");
			paramEntity.setContenBody(version);
			params.add(paramEntity);
		}
		// A "mode" parameter of 1 is added only when the caller asks for it; here that is the home
		// feed and the classify branch of loadWorldNews.
		if(needMode){
			paramEntity = new ParamSendEntity();
			paramEntity.setParaName("mode");
			paramEntity.setContenBody(String.valueOf(1));
			params.add(paramEntity);
		}
		ServerResponseWaterfall entity = queryFromCloud(dataMap, urlConstant, params, ServerResponseWaterfall.class);
		if(entity==null){
			return 0;
		}
		// Uses the first non-null collection in this order: home, area, myspace, then
		// classifyInfo, and ignores any later ones.
		CollectionBase permanentCollection = null;
		if(entity.home!=null){
			permanentCollection = entity.home;
		}else if(entity.area!=null){
			permanentCollection = entity.area;
		}else if(entity.myspace!=null){
			permanentCollection = entity.myspace;
		}else if(entity.classifyInfo!=null){
			final ClassifyInfo classifyInfo = entity.classifyInfo;
			if (classifyInfo != null) {
				// Classify responses carry their own paging numbers and item list, so they are
				// copied into a NewHomePages collection that the rest of the method handles like
				// the other collections.
				permanentCollection = new NewHomePages();
				permanentCollection.setAfter(String.valueOf(classifyInfo.after));
				permanentCollection.setBefore(String.valueOf(classifyInfo.before));
				permanentCollection.setAll(String.valueOf(classifyInfo.all));
				((NewHomePages) permanentCollection).setList(classifyInfo.newHomePages);
				// The classify data is written on the database thread without waiting for it, and
				// exceptions there are only printed, so a failed classify save does not change the
				// count returned here.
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
			}
		}
		if(permanentCollection==null){
			return 0;
		}
		// Conversion tags every item with the caller's type, which is also the value used in the
		// _type filter below.
		WaterfallCollection userInfoCollection = new WaterfallCollection(permanentCollection,type);
		// An empty page leaves the cache untouched, so previously cached rows survive a fetch that
		// returns nothing.
		if(!userInfoCollection.getList().isEmpty()){
			// Limits the cached rows affected to this feed; for example, type 9 with the group
			// selection gives "_type=9 AND  _owner_id='g1' AND _message_type=3".
			String typeSelection = "_type=" +type;
			if (!TextUtils.isEmpty(selection)) {
				typeSelection += " AND " + selection;
			}
			// The final flag is true only for position 0, the first page.
			queueQueryWithCache(userInfoCollection, cacheSpaceId, position, CacheProcessor.getInstance(), typeSelection, CampusGuideProcessor.class, position == 0);
			// Home, area and myspace collections with a list are also passed to ShareService;
			// classify results are not.
			if (!(permanentCollection instanceof NewHomePages) && permanentCollection.getList() != null) {
				ProcessorFactory.getProcessor(ShareService.class).cacheCollection(permanentCollection);
			}
		}
		return userInfoCollection.getList().size();
	}
	
	/**
	 * Does nothing for a null or empty id; otherwise it broadcasts ACTION_MESSAGE_CHANGED with
	 * remove_flag set and the id as message_id.
	 */
	public static void broadcastRemoveMessage(String id) {
		if (!TextUtils.isEmpty(id)) {
			Intent intent = new Intent(BroadcastActions.ACTION_MESSAGE_CHANGED);
			intent.putExtra("remove_flag", true);
			intent.putExtra("message_id", id);
			AppContext.getInstance().sendBroadcast(intent);
		}
	}
	
	@Override
	public int loadHome(String startPage) throws ConnectException,HttpException, HttpRequestStatusException {
		int position =ConvertUtil.stringToInt(startPage);
		String after = null;
		String before = null;
		Pair<String, String> pairTime = CacheProcessor.getInstance().getCacheTime("_waterfall_0");
		if(position ==0 ||TextUtils.isEmpty(pairTime.second)){
			after = String.valueOf(1);
		}else{
			before =pairTime.second;
		}
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("user_id", LoochaCookie.getLoochaUserId());
		// The home feed uses version 8, sends the mode flag, stores rows as type 0 and adds no
		// extra selection.
		return fetchWaterfall("_waterfall_0", position, after, before,null,typeEight,true, 0,null,dataMap,UrlConstant.HOME_WATERFALL);
	}

	@Override
	public int loadWorldNews(String classifyId, int type, String startPage) throws ConnectException,
			HttpException, HttpRequestStatusException {
		int position =ConvertUtil.stringToInt(startPage);
		String after = null;
		String before = null;
		String cacheId = "_world_news_"+type+"_"+classifyId;
		Pair<String, String> pairTime = CacheProcessor.getInstance().getCacheTime(cacheId);
		if(position ==0 ||TextUtils.isEmpty(pairTime.second)){
			after = String.valueOf(1);
		}else{
			before =pairTime.second;
		}
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("user_id", LoochaCookie.getLoochaUserId());
		if(!TextUtils.isEmpty(classifyId)) {
			dataMap.put("classifyId", classifyId);
			return fetchWaterfall(cacheId, position, after, before, null, typeNine, true, type, null, dataMap, ApiUrls.CLASSIFY_MESSAGES);
		}else{
			dataMap.put("type",String.valueOf(type));
			return fetchWaterfall(cacheId, position, after, before, null, typeNine, false, type, null, dataMap, UrlConstant.WORLD_NEWS_BY_TYPE);
		}
	}
	
	@Override
	public int loadMessages(String startPage, String id, String type) throws ConnectException, HttpException,
			HttpRequestStatusException {
		int position =ConvertUtil.stringToInt(startPage);
		String after = null;
		String before = null;
		String cacheId = "_waterfall_9_"+type+"_"+id;
		Pair<String, String> pairTime = CacheProcessor.getInstance().getCacheTime(cacheId);
		if(position ==0 ||TextUtils.isEmpty(pairTime.second)){
			after = String.valueOf(1);
		}else{
			before = pairTime.second;
		}
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("user_id", LoochaCookie.getLoochaUserId());
		dataMap.put("message_type", type);
		dataMap.put("group_id", id);
		return fetchWaterfall(cacheId, position, after, before,null,null,false, 9," _owner_id='"+id+"' AND _message_type="+type,dataMap,UrlConstant.GROUP_MESSAGES);
	}

	@Override
	public int loadPublisherMessages(String startPage, String id, String type,String publisherId) throws ConnectException, HttpException,
			HttpRequestStatusException {
		int position =ConvertUtil.stringToInt(startPage);
		String after = null;
		String before = null;
		String cacheId = "_waterfall_10_"+id+"_"+publisherId;
		Pair<String, String> pairTime = CacheProcessor.getInstance().getCacheTime(cacheId);
		if(position ==0 ||TextUtils.isEmpty(pairTime.second)){
			after = String.valueOf(1);
		}else{
			before = pairTime.second;
		}
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("user_id", LoochaCookie.getLoochaUserId());
		dataMap.put("message_type", type);
		dataMap.put("group_id", id);
		dataMap.put("other_user_id", publisherId);
		return fetchWaterfall(cacheId, position, after, before,null,null,false, 10," _owner_id='"+id+"' AND _publisher_id='"+publisherId+"'",dataMap,UrlConstant.GROUP_PUBLISHER_MESSAGES);
	}

	@Override
	public void saveWaterfall(final CacheWaterfall waterfall) {
		runOnDbThread(new BackgroundExecutor.DatabaseTask() {

			@Override
			public boolean execute() throws Exception {
				final SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				if("true".equals(waterfall.getDisabled())){
					deleteEntityFromDb(waterfall, db);
				}else{
					saveEntityToDb(waterfall, db);
				}
				notifyTypeChanged(waterfall);
				return false;
			}
		});
	}

	@Override
	public void saveEntityToDb(CacheWaterfall bean,SQLiteDatabase db) throws Exception {
		ContentValues contentValues = bean.fillContentValues(new ContentValues(), null);
		String infoId =  contentValues.getAsString("_info_id");
		String type = contentValues.getAsString("_type");
		String codeType = contentValues.getAsString("_code_type");
		if(!TextUtils.isEmpty(infoId)&&!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(codeType)){
			String sql = "_info_id=? AND _type=? AND _code_type=?";
			// The cursor is only used to test whether a match exists, and the finally block closes
			// it on both the update and the insert path.
			Cursor cursor = db.query(getTableName(), null, sql, new String[]{infoId,type,codeType}, null, null, null);
			try{
				if(cursor!=null&&cursor.getCount()>0){
					db.update(getTableName(), contentValues, sql, new String[]{infoId,type,codeType});
					return;
				}
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		db.insert(getTableName(), null, contentValues);
	}

	@Override
	public int deleteById(String id, SQLiteDatabase db) {
		int count = db.delete(getTableName(), "_info_id=?", new String[] { id });
		if(count>0){
			broadcastRemoveMessage(id);
		}
		return count;
	}
	
	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.WATERFALL_URI,null);
		return true;
	}

	// Stores the current time under the home guide cache key.
	@Override
	public void prefetchHomeGuide() {
		runOnDbThread(new Runnable() {
			@Override
			public void run() {
				// loadHomeGuide parses the first value of this key's cache time as milliseconds,
				// so this stored timestamp controls when the guide is next queried.
				CacheProcessor.getInstance().save(DatabaseManager.getInstance().getWritableDatabase(), "queryHomeGuideInfo", String.valueOf(System.currentTimeMillis()), null);
			}
		});
	}

	@Override
	public String getTableName() {
		return "_waterfall";
	}

	// Queries the guide only when no time is stored or the stored one is more than a day old.
	@Override
	public HomeGuide loadHomeGuide() throws ConnectException, HttpException, HttpRequestStatusException {
		String timeStr = CacheProcessor.getInstance().getCacheTime("queryHomeGuideInfo").first;
		// The limit is 24*60*60*1000 = 86,400,000 ms; a stored 1000 checked at 86,401,001 gives a
		// difference of 86,400,001, which triggers a query. A non-numeric stored value makes
		// Long.parseLong throw NumberFormatException. This method does not refresh the timestamp
		// itself, and it returns null when the stored time is fresh or the response is null.
		if(StringUtil.isEmpty(timeStr)||System.currentTimeMillis()-Long.parseLong(timeStr)>24*60*60*1000){
			HashMap<String, String> dataMap = new HashMap<>();
			dataMap.put("user_id", LoochaCookie.getLoochaUserId());
			ServerResponseWaterfall serverResponseWaterfall =  queryFromCloud(dataMap, ApiUrls.HOME_GUIDE,null,ServerResponseWaterfall.class);
			if(serverResponseWaterfall!=null){
				return serverResponseWaterfall.guide;
			}
		}
		return null;
	}
	
	/**
	 * Copies the source's after, before and all values and converts its items into CacheWaterfall
	 * rows of one type, so that fetchWaterfall can cache any of the server collections in the same
	 * way.
	 */
	private static class WaterfallCollection extends CollectionBase<CacheWaterfall> {
		private List<CacheWaterfall> values;

		@SuppressWarnings("rawtypes")
		public WaterfallCollection(CollectionBase permanentCollection,int type) {
			setAfter(permanentCollection.getAfter());
			setBefore(permanentCollection.getBefore());
			setAll(permanentCollection.getAll());
			values = new ArrayList<>();
			if (permanentCollection instanceof NewHomePages) {
				List<NewHomePage> homePages = permanentCollection.getList();
				// While converting NewHomePages items, the verified user attached to each page is
				// cached right away with a writable database on the calling thread.
				SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
				for (NewHomePage homePage : homePages) {
					CacheWaterfall waterfall = new CacheWaterfall(type);
					waterfall.parserElement(homePage);
					if (homePage.entity != null) {
						ProcessorFactory.getProcessor(CachedIdProcessor.class).cacheVerifiedUser(homePage.entity,db);
					}
					values.add(waterfall);
				}
			} else {
				List<SpaceMessage> messages = permanentCollection.getList();
				// A null SpaceMessage list leaves values empty, which fetchWaterfall then treats
				// as an empty page.
				if (messages != null) {
					for (SpaceMessage message : messages) {
						CacheWaterfall waterfall = new CacheWaterfall(type);
						waterfall.parserElement(message);
						values.add(waterfall);
					}
				}
			}
		}

		@Override
		public List<CacheWaterfall> getList() {
			return values;
		}
	}

	@Override
	public int loadTypeOne(String startPage) throws ConnectException,
			HttpException, HttpRequestStatusException {
		int position =ConvertUtil.stringToInt(startPage);
		String index = String.valueOf(0);
		Pair<String, String> pairTime = CacheProcessor.getInstance().getCacheTime("_waterfall_1");
		if(position !=0 &&!TextUtils.isEmpty(pairTime.first)){
			index =pairTime.first;
		}		
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("user_id", LoochaCookie.getLoochaUserId());
		return fetchWaterfall("_waterfall_1", position, null, null, index,typeEight,false,1,null, dataMap,UrlConstant.WATERFALL_BY_INDEX);
	}
	
	/**
	 * Only type 9 rows notify GROUP_WATERFALL_URI; saving other types sends no notification here.
	 */
	public void notifyTypeChanged(CacheWaterfall waterfall){
		if(waterfall.getType()==9){
			 AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.GROUP_WATERFALL_URI,null);
		}
	}

	@Override
	public int loadTypeEight(String startPage) throws ConnectException,
	HttpException, HttpRequestStatusException {
		int position =ConvertUtil.stringToInt(startPage);
		String after = null;
		String before = null;
		Pair<String, String> pairTime = CacheProcessor.getInstance().getCacheTime("_waterfall_8");
		if(position ==0 ||TextUtils.isEmpty(pairTime.second)){
			after = String.valueOf(1);
		}else{
			before =pairTime.second;
		}
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("user_id", LoochaCookie.getLoochaUserId());
		dataMap.put("message_type", String.valueOf(14));
		return fetchWaterfall("_waterfall_8", position, after, before,null,null,false, 8,null,dataMap,UrlConstant.COMMENT_MESSAGES);
	}	

}
