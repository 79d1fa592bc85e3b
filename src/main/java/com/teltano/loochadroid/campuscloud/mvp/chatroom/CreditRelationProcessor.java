/*
 * Calls the server's relation endpoints for the signed-in user. setRelation and unlock post form
 * values, while loadPage and loadResult query. Every request carries user_id from params(), and
 * any null server response is returned as null.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.CreditService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.CampusServerResponse;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CreditService with the relation requests of the server. A page of relations is
 * asked by the number of relations already shown; a missing page is null.
 */
public class CreditRelationProcessor implements CreditService {

	/**
	 * Sent as the "type" query value: 1 for loadPageOne, 2 for loadPageTwo.
	 */
	private static final int PAGE_CARED = 1;
	private static final int PAGE_CARING = 2;

	@Override
	public Object setRelation(String userId, boolean toLove, String relationId) throws ConnectException, HttpException, HttpRequestStatusException {
		// The map carries the query values (the signed-in user and the other user); the list below
		// carries the posted body values.
		Map<String, String> params = params();
		params.put("other_user_id", userId);
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		// Sent as the text "true" or "false".
		list.add(param("care", String.valueOf(toLove)));
		if (relationId != null) {
			// relation_id is sent only when the caller passes one.
			list.add(param("relation_id", relationId));
		}
		CampusServerResponse response = NewBaseProcessor.postToCloud(params, ApiUrls.RELATION_CARE, list, CampusServerResponse.class);
		// The caller receives the relation object from the response, or null when the server
		// returned nothing.
		return response == null ? null : response.relation;
	}

	@Override
	public Object unlock(long credit) throws ConnectException, HttpException, HttpRequestStatusException {
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		// The credit is sent as its decimal text, for example 50 becomes "50".
		list.add(param("credit", String.valueOf(credit)));
		CampusServerResponse response = NewBaseProcessor.postToCloud(params(), ApiUrls.RELATION_UNLOCK, list, CampusServerResponse.class);
		return response == null ? null : response.response;
	}

	@Override
	public List loadPageOne(String index) throws ConnectException, HttpException, HttpRequestStatusException {
		return loadPage(PAGE_CARED, index);
	}

	@Override
	public List loadPageTwo(String index) throws ConnectException, HttpException, HttpRequestStatusException {
		return loadPage(PAGE_CARING, index);
	}

	private List loadPage(int type, String index) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = params();
		params.put("type", String.valueOf(type));
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		list.add(param("index", index));
		CampusServerResponse response = NewBaseProcessor.queryFromCloud(params, ApiUrls.RELATION_LIST, list, CampusServerResponse.class);
		// The result is null both when there is no response and when the response has no
		// relations.
		return response == null || response.relations == null ? null : response.relations.getList();
	}

	@Override
	public String loadResult() throws ConnectException, HttpException, HttpRequestStatusException {
		// This query has no extra parameters beyond user_id.
		CampusServerResponse response = NewBaseProcessor.queryFromCloud(params(), ApiUrls.RELATION_RESULT, null, CampusServerResponse.class);
		return response == null ? null : response.response;
	}

	/**
	 * A new map is built on each call, so a caller's added keys never leak into another request.
	 */
	private static Map<String, String> params() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		return params;
	}

	/**
	 * Wraps a name and value into the entity type that postToCloud and queryFromCloud take.
	 */
	private static ParamEntity param(String name, String value) {
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName(name);
		param.setContenBody(value);
		return param;
	}
}
