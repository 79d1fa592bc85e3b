/*
 * Implements the two calls of JobProcessor. One fetches the telecom advert list for the current
 * user, saves it through UniverseDataProcessor and returns how many adverts came back. The other
 * posts a job string and returns the server's response text. The advert fetch reads time and out
 * from the pair cached under a per-user key built with PreferenceUtil's key suffix, and saves the
 * new collection under that same key.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.campuscloud.mvp.model.JobProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusActivity;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelecomAdvertApi implements JobProcessor {

	@Override
	public int getTelecomAdvertCount() throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		// Both default to "1", used when nothing is cached or a cached value is empty; for example
		// a cached pair ("", "3") sends time "1" and out "3".
		String lastModifyTime = "1", out = "1";
		CacheProcessor cacheProcessor = CacheProcessor.getInstance();
		// The key combines the user id with the preference suffix, so each user and suffix has its
		// own cached adverts.
		String cacheKey = "queryTelecomPwdAdverInfo_v3_" + LoochaCookie.getLoochaUserId() + "_" + PreferenceUtil.getKeySuffix(AppContext.getInstance());
		Pair<String, String> pair = CacheProcessor.getInstance().getCachedPair(cacheKey);
		if (pair != null) {
			lastModifyTime = !TextUtils.isEmpty(pair.first) ? pair.first : lastModifyTime;
			out = !TextUtils.isEmpty(pair.second) ? pair.second : out;
		}
		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("platform");
		// Fixed request fields: platform "1" and v "9".
		paramType.setContenBody("1");
		pairs.add(paramType);
		ParamEntity paramVersion = new ParamSendEntity();
		paramVersion.setParaName("v");
		paramVersion.setContenBody("9");
		pairs.add(paramVersion);
		ParamEntity paramTime = new ParamSendEntity();
		paramTime.setParaName("time");
		paramTime.setContenBody(lastModifyTime);
		pairs.add(paramTime);
		ParamEntity paramOther = new ParamSendEntity();
		paramOther.setParaName("out");
		paramOther.setContenBody(out);
		pairs.add(paramOther);
		ServerResponseCampusActivity sr = NewBaseProcessor.queryFromCloud(mapValue, ApiUrls.TELECOM_ADVERTS_URL, pairs,ServerResponseCampusActivity.class);
		if(sr != null && sr.telecomAdverts != null) {
			UniverseDataCollection<TelecomPwdAdvertInfo> collection = new UniverseDataCollection<TelecomPwdAdvertInfo>();
			collection.userId = LoochaCookie.getLoochaUserId();
			collection.type = TelecomPwdAdvertInfo.class.getName();
			collection.dataList = sr.telecomAdverts.adverts;
			// Either outcome of the time comparison makes the same save: the collection under
			// cacheKey with "0", the server's out value, "false" and 0.
			if (TextUtils.equals(lastModifyTime, String.valueOf(sr.telecomAdverts.time))) {
				ProcessorFactory.getProcessor(UniverseDataProcessor.class).saveCollection(collection, cacheKey, "0", String.valueOf(sr.telecomAdverts.out), "false", 0, cacheProcessor);
			} else {
                ProcessorFactory.getProcessor(UniverseDataProcessor.class).saveCollection(collection,cacheKey, "0", String.valueOf(sr.telecomAdverts.out), "false", 0, cacheProcessor);
			}
            // The count is the size of the returned advert list, or 0 when the list is null; a
            // missing response or telecomAdverts also gives 0, and then nothing is saved.
            return sr.telecomAdverts.adverts != null ? sr.telecomAdverts.adverts.size() : 0;
		}
		return 0;

	}

	@Override
	public String applyJob(String job) throws ConnectException, HttpException, HttpRequestStatusException {
		// An empty job, as StringUtil.isEmpty judges it, returns null without a request.
		if (StringUtil.isEmpty(job)) {
			return null;
		}

		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());

		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("job");
		paramType.setContenBody(job);
		pairs.add(paramType);

		// Posts through the five-argument overload with the job as its only parameter and returns
		// the response field as the server sent it.
		BaseServerResponse sr = NewBaseProcessor.postToCloud(mapValue, UrlConstant.APPLY_JOB_URL, null,pairs,BaseServerResponse.class);
		return sr.response;
	}

}
