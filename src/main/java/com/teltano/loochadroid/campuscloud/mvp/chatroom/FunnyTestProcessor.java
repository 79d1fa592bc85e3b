/*
 * Syncs and caches the list of funny tests, and records a user's answer to one. `syncFunnyTest`
 * pages through the server list with `CacheProcessor` indexes under `_funny_test` and passes
 * results to `queueQueryWithPolicy`. `submitAnswer` posts an answer, builds a message from the
 * returned content and stores it through `saveEntity` → `cacheMessage` → `saveEntityToDb`, then
 * refreshes the shared text. `addComment` and `removeComment` adjust the cached comment counter,
 * but only for ids that already exist in the table.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.campuscloud.mvp.model.FunnyTestService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FunnyTestPresenter;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FunnyTestProcessor extends NewBaseProcessor<SpaceMessage> implements FunnyTestService {
	/**
	 * Funny tests are fetched in pages twice as large as the default mobile page.
	 */
	private static final int funnyTestLimit = mobileQueryLimit * 2;

	@Override
	public int syncFunnyTest(String direction) throws HttpRequestStatusException, HttpException, ConnectException {
		int flag = ConvertUtil.stringToInt(direction);
		String startIndex = null;
		String endIndex = null;

		CacheProcessor cacheProcessor = CacheProcessor.getInstance();
		Pair<String, String> pair = cacheProcessor.getIndexPair("_funny_test");
		// Unlike the friend-news list, a refresh here continues from the cached first index, so
		// only items newer than the cache are requested.
		if (flag == 0) {
			// 下拉
			startIndex = pair.first;
		} else {
			// 上拉
			endIndex = pair.second;
		}
		// When the needed index is empty, the request starts from "1". This covers a refresh on an
		// empty cache and a load-more with no saved second index.
		if (TextUtils.isEmpty(startIndex) && TextUtils.isEmpty(endIndex)) {
			startIndex = "1";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", LoochaCookie.getLoochaUserId());
		ServerResponseSpace serverResponseSpace = queryFromCloud(map, UrlConstant.FUNNY_TESTS, startIndex, endIndex, funnyTestLimit, ServerResponseSpace.class);
		if (serverResponseSpace == null || serverResponseSpace.myspace == null) {
			return 0;
		}
		// "1=1" is a where clause that matches every row, so the policy applies to the whole table
		// rather than to a subset.
		queueQueryWithPolicy(serverResponseSpace.myspace, "_funny_test", flag, cacheProcessor, "1=1", FunnyTestService.class);
		return serverResponseSpace.myspace.getList().size();
	}

	public void cacheMessage(SpaceMessage message) {
		// Messages without an id or without `realtimeInfo` are skipped silently, and nothing is
		// written or notified for them.
		if (TextUtils.isEmpty(message.getId()) || message.realtimeInfo == null) {
			return;
		}
		try {
			// Write errors are printed and swallowed, so callers such as `submitAnswer` never see
			// a failed cache write.
			saveEntityToDb(message, DatabaseManager.getInstance().getWritableDatabase());
			notifyDataChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveEntityToDb(SpaceMessage spaceMessage, SQLiteDatabase sqLiteDatabase) throws Exception {
		// A message without content cannot be turned into a cached row, so it is ignored.
		if (spaceMessage.content == null) {
			return;
		}
		ContentValues contentValues = new CacheFunnyTest().fillContentValues(null, spaceMessage);
		DatabaseManager.insertOrUpdate(sqLiteDatabase, getTableName(), contentValues);
	}

	@Override
	public void submitAnswer(String messageId, String testId, String answer, String owner) throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", LoochaCookie.getLoochaUserId());
		// The test id goes in the query map, while the answer text travels as a separate send
		// parameter.
		map.put("test_id", testId);
		List<ParamEntity> paramList = new ArrayList<>();
		ParamEntity paramEntity = new ParamSendEntity();
		paramEntity.setParaName("answer");
		paramEntity.setContenBody(answer);
		paramList.add(paramEntity);
		ServerResponseSpace serverResponseSpace = queryFromCloud(map, UrlConstant.FUNNY_TEST_ANSWER, paramList, ServerResponseSpace.class);
		if (serverResponseSpace == null || serverResponseSpace.spacemessage == null) {
			return;
		}
		// Only the content returned by the server is kept. It is placed in a new message under the
		// caller's `messageId` and owner, so it updates that cached row.
		Content content = serverResponseSpace.spacemessage.content;
		SpaceMessage spaceMessage = new SpaceMessage();
		spaceMessage.setId(messageId);
		spaceMessage.content = content;
		spaceMessage.owner = owner;
		// `saveEntity` routes through `cacheMessage`, so the id and `realtimeInfo` checks apply
		// before anything is written.
		saveEntity(spaceMessage);

		CacheFunnyTest cacheFunnyTest = new CacheFunnyTest();
		// The same message is parsed into a `CacheFunnyTest` so the presenter can update its
		// shared text from the new content.
		cacheFunnyTest.parserElement(spaceMessage);
		FunnyTestPresenter.updateSharedText(cacheFunnyTest);
	}

	@Override
	public void saveEntity(SpaceMessage entity) {
		cacheMessage(entity);
	}

	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.FUNNY_TEST_URI, null);
		return true;
	}

	@Override
	public String getTableName() {
		return "_funny_test";
	}

	@Override
	public boolean addComment(String messageId) {
		SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
		// Only rows already in the table are updated. The SQL increment runs in the database
		// itself and avoids a separate read and write of the count.
		if (existsInCache(messageId)) {
			sqLiteDatabase.execSQL("UPDATE " + getTableName() + " SET " + "_comment_count" + " = " + "_comment_count"
					+ " + 1 WHERE " + "_id" + " =? ", new Object[]{messageId});
			notifyDataChanged();
			return true;
		}
		return false;
	}

	@Override
	public boolean removeComment(String messageId) {
		SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
		if (existsInCache(messageId)) {
			// Mirrors `addComment` with a decrement. This path returns true without calling
			// `notifyDataChanged`.
			sqLiteDatabase.execSQL("UPDATE " + getTableName() + " SET " + "_comment_count" + " = " + "_comment_count"
					+ " - 1 WHERE " + "_id" + " =? ", new Object[]{messageId});
			return true;
		}
		return false;
	}
}
