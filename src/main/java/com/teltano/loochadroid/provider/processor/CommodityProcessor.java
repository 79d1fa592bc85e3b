/*
 * Both requests put the cookie's user id and the commodity id in the URL parameters. getReward
 * posts the credit, and the extra parameter when it is given, to the buy URL; getScissorsInfo
 * queries the scissors URL with no form parameters. Each picks one field from the response.
 */
package com.teltano.loochadroid.provider.processor;

import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.Reward;
import com.teltano.loochadroid.model.server.ScissorsInfo;
import com.teltano.loochadroid.model.server.ServerResponseCampusActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests on one commodity of a campus activity's store: buying (or opening, with the
 * parameter of what it opens) it for its credit, and the state of its scissors game. A failed
 * request gives null.
 */
public class CommodityProcessor {

	public static Reward getReward(String commodityId, String extraParam, String selfCredit) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", LoochaCookie.getLoochaUserId());
			params.put("commodity_id", commodityId);
			List<ParamEntity> list = new ArrayList<ParamEntity>();
			ParamSendEntity credit = new ParamSendEntity();
			credit.setParaName("credit");
			credit.setContenBody(selfCredit);
			list.add(credit);
			// "param" is sent only when extraParam is neither null nor empty, while "credit" is
			// always sent.
			if (!TextUtils.isEmpty(extraParam)) {
				ParamSendEntity extra = new ParamSendEntity();
				extra.setParaName("param");
				extra.setContenBody(extraParam);
				list.add(extra);
			}
			ServerResponseCampusActivity response = NewBaseProcessor.postToCloud(params, ApiUrls.COMMODITY_BUY, list, ServerResponseCampusActivity.class);
			// A null response gives null, the same as a response with no reward.
			return response == null ? null : response.reward;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ScissorsInfo getScissorsInfo(String commodityId) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", LoochaCookie.getLoochaUserId());
			params.put("commodity_id", commodityId);
			// A query sends no form parameters, so the list is null.
			ServerResponseCampusActivity response = NewBaseProcessor.queryFromCloud(params, ApiUrls.COMMODITY_SCISSORS, null, ServerResponseCampusActivity.class);
			return response == null ? null : response.scissorsInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
