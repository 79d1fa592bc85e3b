/*
 * Keeps the friend-news list in step with the server: `getUnreadCount` asks for a count starting
 * from the cached first index, and `syncFromCloud` fetches a page for a pull-down or a load-more.
 * Fetched pages go to `queueQueryWithCache` under the index key `_friend_news`. Stored rows go
 * through `saveEntityToDb`, which records only the message id here and hands the full message to
 * the `ShareService` processor. `notifyDataChanged` alerts both this list's URI and the
 * `SpaceMessageProcessor2` processor.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.FriendCircleProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.HashMap;

/**
 * 朋友圈数量
 * 
 */
public class FriendNewsProcessor extends NewBaseProcessor<SpaceMessage> implements FriendCircleProcessor<SpaceMessage> {

	/**
	 * Key under which `CacheProcessor` keeps the first/second index pair for this list; it holds
	 * the same text that `getTableName` returns for the database table.
	 */
	private String tableName = "_friend_news";

	@Override
	public int getUnreadCount() {
		// Uses `pair.first` as the starting point, or "1" when nothing is cached yet, so a fresh
		// install counts from the very first item.
		Pair<String, String> pair = CacheProcessor.getInstance().getIndexPair(tableName);
		String startIndex;
		if (TextUtils.isEmpty(pair.first)) {
			startIndex = "1";
		} else {
			startIndex = pair.first;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", LoochaCookie.getLoochaUserId());
		int count = 0;
		try {
			// The count endpoint answers with a bare number as text; any failure in the request or
			// the conversion is caught below, so the method returns 0 instead of throwing.
			String result = NewBaseProcessor.queryFromCloud(map, UrlConstant.FRIEND_NEWS_COUNT, startIndex, null, 0).response;
			count =  ConvertUtil.stringToInt(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public int syncFromCloud(String direction) throws HttpRequestStatusException, HttpException, ConnectException {
		// Flag 0 means pull-down (refresh); any other value means load-more, which continues after
		// the cached second index.
		int flag = ConvertUtil.stringToInt(direction);
		String startIndex = null;
		String endIndex = null;

		CacheProcessor cacheProcessor = CacheProcessor.getInstance();
		Pair<String, String> pair = cacheProcessor.getIndexPair(tableName);
		// A refresh always starts from "1" and ignores `pair.first`, so it reloads from the top
		// rather than fetching only newer items.
		if (flag == 0) {
			// 下拉
			startIndex = "1";
		} else {
			// 上拉
			endIndex = pair.second;
		}
		// Covers load-more with no cached second index. For example, direction "1" with an empty
		// `pair.second` falls back to start "1", so the call behaves like a first-page load.
		if (TextUtils.isEmpty(startIndex) && TextUtils.isEmpty(endIndex)) {
			startIndex = "1";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", LoochaCookie.getLoochaUserId());
		ServerResponseSpace serverResponseSpace = queryFromCloud(map, UrlConstant.FRIEND_NEWS, startIndex, endIndex, mobileQueryLimit,
				1, ServerResponseSpace.class);
		if (serverResponseSpace == null || serverResponseSpace.myspace == null) {
			return 0;
		}
		Myspace myspace = serverResponseSpace.myspace;

		// The last argument is true only for a refresh that actually returned items, so an empty
		// refresh result does not take the refresh path.
		queueQueryWithCache(myspace, tableName, flag, cacheProcessor, "1=1", FriendCircleProcessor.class,
				flag == 0 && !serverResponseSpace.myspace.getList().isEmpty());

		return serverResponseSpace.myspace.getList().size();
	}

	@Override
	public void saveEntityToDb(SpaceMessage spaceMessage, SQLiteDatabase sqLiteDatabase) throws Exception {
		ContentValues contentValues = new ContentValues();
		// Only the id is written to the friend-news table; `replace` keeps a single row per id,
		// and the message body itself is stored by the `ShareService` processor.
		contentValues.put("_id", spaceMessage.getId());
		sqLiteDatabase.replace(getTableName(), null, contentValues);
		ProcessorFactory.getProcessor(ShareService.class).saveEntityToDb(spaceMessage, sqLiteDatabase);
	}

	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.FRIEND_NEWS_URI, null);
		ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).notifyDataChanged();
		// Always reports success once both notifications are sent.
		return true;
	}

	@Override
	public String getTableName() {
		return "_friend_news";
	}

}
