/*
 * Syncs the signed-in user's emoji history from the server one page at a time, and reports emoji
 * use back to it. syncHistory keeps a per-user paging range in the inherited cache, which it reads
 * before each request and saves back. It passes each returned page both to the emoji detail
 * handler and to this processor's own queue. notifyDataChanged then lets observers of the history
 * URI refresh.
 */
package com.teltano.loochadroid.provider.processor.friend;

import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponseEmoji;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.EmojiDetailHandler;
import com.teltano.loochadroid.provider.processor.EmojiHistoryHandler;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojiHistoryProcessor extends EmojiDetailBaseProcessor implements EmojiHistoryHandler {
	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver()
				.notifyChange(ProviderUris.EMOJI_HISTORY_URI, null);
		return false;
	}

	@Override
	public String getTableName() {
		return "_emojis_history";
	}

	@Override
	public int syncHistory(String start) throws HttpRequestStatusException,
			HttpException, ConnectException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		String version = "emoji_history_" + LoochaCookie.getLoochaUserId();

		// The cached pair supplies the resume index (first) and an end bound (second). It is null
		// when nothing has been stored yet under this user's key.
		Pair<String, String> range = cache.getRange(version);
		String realStart = "0";
		String end = null;
		// A start of "0" forces a fresh sync from index 0 with no end bound and ignores any cached
		// range. Any other start resumes from the cached first value, or from 0 when no range is
		// cached.
		if (TextUtils.equals("0", start)) {
			realStart = "0";
		} else if (range != null) {
			realStart = range.first != null ? range.first : "0";
			end = range.second;
			// Returns without a request once the resume index has reached the end bound; for
			// example, a cached range of ("40","40") returns 0 here.
			if (end != null
					&& ConvertUtil.stringToInt(realStart) >= ConvertUtil.stringToInt(end))
				return 0;
		}

		// The range is saved before the network call, so it stays stored even if the query throws.
		cache.saveRange(version, realStart, end);

		List<ParamEntity> paramEntities = new ArrayList<ParamEntity>();
		ParamEntity paramEntity = new ParamSendEntity();
		paramEntity.setParaName("index");
		paramEntity.setContenBody(realStart);
		paramEntities.add(paramEntity);
		paramEntity = new ParamSendEntity();
		paramEntity.setParaName("limit");
		paramEntity.setContenBody(String.valueOf(mobileQueryLimit));
		paramEntities.add(paramEntity);

		ServerResponseEmoji serverResponseEmoji = queryFromCloud(params,
				UrlConstant.EMOJI_HISTORY, paramEntities, ServerResponseEmoji.class);
		if (serverResponseEmoji != null
				&& serverResponseEmoji.emojisList != null) {
			// The same list is queued twice: once to the detail handler without a version or
			// cache, and once here with the version key, the cache and a "1=1" condition. Both
			// calls receive the caller's start, not realStart.
			ProcessorFactory.getProcessor(EmojiDetailHandler.class)
					.queueQueryWithPolicy(serverResponseEmoji.emojisList, null,
							ConvertUtil.stringToInt(start), null, null,
							EmojiDetailHandler.class);
			queueQueryWithPolicy(serverResponseEmoji.emojisList, version,
					ConvertUtil.stringToInt(start), cache, "1=1", EmojiHistoryHandler.class);
			// The result is the size of the returned page, or 0 when the response or its list is
			// missing.
			if (serverResponseEmoji.emojisList.getList() != null) {
				return serverResponseEmoji.emojisList.getList().size();
			}
		}
		return 0;

	}

	@Override
	public void reportUse(String emojiId) throws HttpRequestStatusException,
			HttpException, ConnectException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("emojiId", emojiId);
		postToCloud(params, UrlConstant.EMOJI_USE);
	}

}
