/*
 * Runs school searches for the signed-in user: by a name text or by latitude and longitude. Both
 * build a parameter list and share query, which sends user_id and returns the response's
 * schoolNews, or null when the response is null.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsSearchService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.SchoolmateServerResponse;
import com.teltano.loochadroid.model.server.campus.SchoolNews;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements NewsSearchService: asks the server for the schools whose name holds a text, or the
 * schools near a place.
 */
public class SchoolSearchProcessor implements NewsSearchService {

	@Override
	public SchoolNews searchByName(String name) throws ConnectException, HttpException, HttpRequestStatusException {
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		// The name text is sent unchanged as "name".
		list.add(param("name", name));
		return query(ApiUrls.SCHOOL_SEARCH, list);
	}

	@Override
	public SchoolNews searchNearby(double latitude, double longitude) throws ConnectException, HttpException, HttpRequestStatusException {
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		// Coordinates are sent in String.valueOf form, for example 30.5 becomes "30.5".
		list.add(param("lat", String.valueOf(latitude)));
		list.add(param("lng", String.valueOf(longitude)));
		return query(ApiUrls.SCHOOL_NEARBY, list);
	}

	private SchoolNews query(UrlConstant url, List<ParamEntity> list) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		// The user id goes in the query map, while the search values travel in the parameter list.
		params.put("user_id", LoochaCookie.getLoochaUserId());
		SchoolmateServerResponse response = NewBaseProcessor.queryFromCloud(params, url, list, SchoolmateServerResponse.class);
		// A null server response gives null rather than an empty result.
		return response == null ? null : response.schoolNews;
	}

	/**
	 * The same name-and-value wrapper used for every search parameter.
	 */
	private static ParamEntity param(String name, String value) {
		ParamSendEntity param = new ParamSendEntity();
		param.setParaName(name);
		param.setContenBody(value);
		return param;
	}
}
