/*
 * Fetches cover data from the cloud, either a single cover by user id or a paged list. The list's
 * position is kept in a PairCache under "_cover_people": the first value is the next index and the
 * second is an all-loaded flag. Only calls with a limit above 1 read or update that position, so
 * single-item fetches neither consult nor move it. clearCoverCache resets both values so the next
 * paged call starts at index "0".
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.model.server.CoverInfos;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.provider.processor.CoverService;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverProcessor implements CoverService {
	private PairCache cache = new PairCache();
	private String coverCacheKey = "_cover_people";

	/**
	 * The coverId is sent as the "user_id" body param, while the header carries the logged-in
	 * user's id. It returns the response's cover, or null.
	 */
	@Override
	public CoverInfo getCover(String coverId) throws HttpRequestStatusException, HttpException, ConnectException {
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		List<ParamEntity> params = new ArrayList<>();

		ParamSendEntity param = new ParamSendEntity();
		param.setParaName("user_id");
		param.setContenBody(String.valueOf(coverId));
		params.add(param);

		ServerResponse response = NewBaseProcessor.postToCloud(header, ApiUrls.COVER_INFO, params, ServerResponse.class);
		return response != null ? response.cover : null;
	}

	/**
	 * For paged calls, a cached all-loaded flag returns null without any request. Otherwise the
	 * cached index is used, unless the caller passes index "0" to restart. For example, a cached
	 * ("40", "false") with index "5" and limit 20 sends index "40"; any index other than "0" is
	 * ignored.
	 */
	@Override
	public CoverInfos getCovers(String index, int limit) throws HttpRequestStatusException, HttpException, ConnectException {
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		Pair<String, String> pair = null;
		if (limit > 1) {
			pair = cache.getPair(coverCacheKey);
			// the cached second value marks that all covers are already loaded
			if (pair != null && ConvertUtil.stringToBoolean(pair.second)) {
				return null;
			}
		}
		String startIndex = null;
		if (pair != null) {
			startIndex = pair.first;
		}
		if (TextUtils.isEmpty(startIndex) || "0".equals(index)) {
			startIndex = "0";
		}

		List<ParamEntity> params = new ArrayList<>();
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName("index");
		param.setContenBody(startIndex);
		params.add(param);
		param = new ParamSendEntity();
		param.setParaName("limit");
		param.setContenBody(String.valueOf(limit));
		params.add(param);

		ServerResponse response = NewBaseProcessor.postToCloud(header, ApiUrls.COVER_LIST, params, ServerResponse.class);
		if (response != null) {
			CoverInfos coverInfos = response.covers;
			if (limit > 1 && coverInfos != null) {
				// Stores the next index together with the all-loaded flag that the next call
				// checks. A response without covers leaves the position as it was.
				cache.putPair(coverCacheKey, coverInfos.getIndex(), coverInfos.getAll());
			}
			return response.covers;
		}
		return null;
	}

	@Override
	public void clearCoverCache() {
		cache.putPair(coverCacheKey, null, null);
	}
}
