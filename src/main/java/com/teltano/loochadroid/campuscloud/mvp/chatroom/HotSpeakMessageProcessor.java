/*
 * Fetches pages of a small classify's hot messages and queues them for storage, along with cached
 * paging bounds. loadPage builds the request from fetchType and from the range cached under
 * "_classify_info_hot_" plus the classify id. It marks every returned message with the server's
 * classify id, flag 2 and hot 1, then passes the page to queueQueryWithCache with a selection
 * limited to that classify's flag-2 rows. It returns the classify's master value, or null when no
 * request is made or the reply has no classify.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.campuscloud.mvp.model.CacheSpeakMessageProcessor;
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
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The hot messages of a small classify: the classify's speak list asked with hot=1, stored as
 * classify rows (_flag 2, _hot 1) in _hot_speak_message, which HOT_SPEAK_MESSAGE_URI reads.
 */
public class HotSpeakMessageProcessor extends NewBaseProcessor<SpeakMessage> implements CacheSpeakMessageProcessor<SpeakMessage> {

	@Override
	public Integer loadPage(String fetchType, String classifyId) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("user_id", LoochaCookie.getLoochaUserId());
		dataMap.put("classifyId", classifyId);
		String cacheKey = "_classify_info_hot_" + classifyId;
		CacheProcessor processor = CacheProcessor.getInstance();
		Pair<String, String> pair = processor.getCachedRange(cacheKey);
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		// fetchType "0" asks for the newest page with after=1; any other value pages back from the
		// cached before bound.
		if (TextUtils.equals(fetchType, "0")) {
			params.add(param("after", "1"));
		} else {
			// An empty before bound, or the text "true", stops paging: null comes back and no
			// request is made.
			if (TextUtils.isEmpty(pair.second) || TextUtils.equals(pair.second, "true")) {
				return null;
			}
			// For example, a cached bound of "880" sends before=880.
			params.add(param("before", pair.second));
		}
		params.add(param("hot", "1"));
		params.add(param("v", String.valueOf(10)));
		params.add(param("mode", "1"));
		SpeakMsgResponse response = queryFromCloud(dataMap, ApiUrls.SPEAK_CLASSIFY_LIST, params, SpeakMsgResponse.class);
		// If any level of the reply is missing, the result is null and nothing is queued.
		if (response == null || response.classifyInfo == null || response.classifyInfo.classify == null) {
			return null;
		}
		final ClassifyInfo classifyInfo = response.classifyInfo;
		// Parsed once, then reused for each message and for the selection below.
		long id = ConvertUtil.stringToLong(classifyInfo.classify.getId());
		if (classifyInfo.speaks != null) {
			for (SpeakMessage item : classifyInfo.speaks) {
				item.setClassifyId(id);
				// Matches the _flag = 2 in the selection, so the rows queued here are exactly the
				// ones that selection covers.
				item.flag = 2;
				item.hot = 1;
			}
			CollectionBase<SpeakMessage> collection = new CollectionBase<SpeakMessage>() {
				@Override
				public String getAfter() {
					return classifyInfo.after == null ? "" : String.valueOf(classifyInfo.after);
				}

				@Override
				public String getAll() {
					return String.valueOf(classifyInfo.all);
				}

				@Override
				public String getBefore() {
					return classifyInfo.before == null ? "" : String.valueOf(classifyInfo.before);
				}

				@Override
				public List<SpeakMessage> getList() {
					return classifyInfo.speaks;
				}
			};
			// For classify id 15 the selection is "_small_classify_id = 15 AND _flag = 2". The
			// page index is fetchType parsed as an int, and the last argument is true for
			// fetchType "0".
			queueQueryWithCache(collection, cacheKey, ConvertUtil.stringToInt(fetchType), processor,
					"_small_classify_id = " + id + " AND _flag = 2", CacheSpeakMessageProcessor.class, TextUtils.equals(fetchType, "0"));
		}
		// Returned even when speaks is null, so a caller can get master without any messages being
		// queued.
		return classifyInfo.classify.master;
	}

	/**
	 * Wraps one name and value as a body parameter for queryFromCloud.
	 */
	private static ParamEntity param(String name, String value) throws HttpRequestStatusException {
		ParamEntity paramEntity = new ParamSendEntity();
		paramEntity.setParaName(name);
		paramEntity.setContenBody(value);
		return paramEntity;
	}

	@Override
	public void saveCacheMessage(CacheSpeakMessage message) {
		// Updates the cached message by its id; unlike ClassifyMessageProcessor.saveSpeakMessage,
		// it notifies no URI here.
		updateInCache(message, message.id);
	}

	@Override
	public void saveEntityToDb(SpeakMessage speakMessage, SQLiteDatabase db) throws Exception {
		ContentValues contentValues = (new CacheSpeakMessage()).fillContentValues(null, speakMessage);
		DatabaseManager.insertOrReplace(db, getTableName(), contentValues);
	}

	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.HOT_SPEAK_MESSAGE_URI, null);
		return false;
	}

	@Override
	public String getTableName() {
		// The selection in loadPage and every row saved by saveEntityToDb apply to this table.
		return "_hot_speak_message";
	}
}
