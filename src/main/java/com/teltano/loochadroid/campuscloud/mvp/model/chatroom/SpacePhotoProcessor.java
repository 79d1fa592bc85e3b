/*
 * Loads the photo messages of a user's space from the server and keeps them in the "_space_photo"
 * table. Paging cursors are read from CacheProcessor under a key per user. A message that has
 * content is inserted or updated in full. A message carrying only realtime info updates an
 * existing row and never creates one. Comment counts are adjusted in place, and each change
 * notifies the photo URI and refreshes CacheRegistry.
 */
package com.teltano.loochadroid.campuscloud.mvp.model.chatroom;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoListRequest;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.friend.CacheRegistry;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class SpacePhotoProcessor extends NewBaseProcessor<SpaceMessage> implements PhotoListRequest {

	/**
	 * A null info is ignored; the update touches only a row that already has id _key.
	 */
	private void updateRealtimeInfo(SpaceRealtimeInfo spaceRealtimeInfo, String _key, SQLiteDatabase db) {
		if (null != spaceRealtimeInfo) {//  更新realtime
			CacheRealtimeInfo realtimeInfo = new CacheRealtimeInfo();
			ContentValues values = realtimeInfo.fillContentValues(null, spaceRealtimeInfo);
			db.update(getTableName(), values, "_id=?", new String[]{_key});
		}
	}

	@Override
	public int queryPhotoList(String index, String otherUserId, int limit) throws HttpRequestStatusException, HttpException, ConnectException {
		// Page 0 uses the stored first value as "after", and later pages use the second value as
		// "before".
		int nIndex = ConvertUtil.stringToInt(index);
		String key = "_space_photo_" + otherUserId;
		CacheProcessor cacheProcessor = CacheProcessor.getInstance();
		Pair<String, String> marks = cacheProcessor.getPair(key);
		String after = null;
		String before = null;
		if (nIndex == 0) {
			after = marks.first;
		} else {
			before = marks.second;
		}
		// When the chosen cursor is empty the request falls back to after=1; for example, index
		// "3" with no stored second value sends after=1 and no "before".
		if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
			after = "1";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("message_type", String.valueOf(1603));
		params.put("other_user_id", otherUserId);
		ServerResponseSpace serverResponseSpace = queryFromCloud(params, UrlConstant.SPACE_PHOTOS, after, before, limit, ServerResponseSpace.class);
		if (serverResponseSpace != null && serverResponseSpace.myspace != null) {
			// A limit above 10 is treated as the owner's photo list: stored rows are narrowed to
			// this publisher and the CacheProcessor is passed on with the key.
			boolean isMyphoto = limit > 10;
			String selection = null;
			if (isMyphoto) {
				selection = "_publisher_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(otherUserId));
			}
			queueQueryWithPolicy(serverResponseSpace.myspace,
					key,
					nIndex,
					isMyphoto ? cacheProcessor : null,
					selection, PhotoListRequest.class);
			// Returns the size of the page; 0 when the response or myspace is null.
			return serverResponseSpace.myspace.getList().size();
		}
		return 0;
	}

	public void saveRealtimeMessage(SpaceMessage spaceMessage) {
		// Only messages that have an id and realtime info are saved.
		if (!TextUtils.isEmpty(spaceMessage.getId()) && spaceMessage.realtimeInfo != null) {
			saveEntity(spaceMessage);
		}
	}

	@Override
	public void onEntityReceived(ServerEntity entity) {
		// Casts without a check, so any entity that is not a SpaceMessage throws
		// ClassCastException.
		saveRealtimeMessage((SpaceMessage) entity);
	}

	@Override
	public void saveEntityToDb(SpaceMessage spaceMessage, SQLiteDatabase db) throws Exception {
		// Content present means a full photo row is written; without content, only the realtime
		// columns of an existing row change.
		if (spaceMessage.content != null) {
			CachePhoto cachePhoto = new CachePhoto();
			ContentValues contentValues = cachePhoto.fillContentValues(null, spaceMessage);
			DatabaseManager.insertOrUpdate(db, getTableName(), contentValues);
		} else {
			updateRealtimeInfo(spaceMessage.realtimeInfo, spaceMessage.getId(), db);
		}
	}

	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.SPACE_PHOTO_URI, null);
		// CacheRegistry is refreshed on every change as well as the content URI.
		CacheRegistry.refresh();
		return true;
	}

	@Override
	public String getTableName() {
		return "_space_photo";
	}

	@Override
	public boolean increaseCommentCount(String _key) {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		if (existsInCache(_key)) {
			db.execSQL("UPDATE " + getTableName() +
					" SET " + "_comment_count" + " = " + "_comment_count" + " + 1 WHERE " +
					"_id" + " =? ", new Object[]{_key});
			notifyDataChanged();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean decreaseCommentCount(String _key) {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		if (existsInCache(_key)) {
			db.execSQL("UPDATE " + getTableName() +
					" SET " + "_comment_count" + " = " + "_comment_count" + " - 1 WHERE " +
					"_id" + " =? ", new Object[]{_key});
			notifyDataChanged();
			return true;
		} else {
			return false;
		}
	}

}
