/*
 * Sends requests to the app's server through HttpRequests and turns the replies into typed
 * response objects, for processors that sync server entities. Every typed method follows the same
 * path. It sends the map and any body or parameter list, maps the HTTP status code to an
 * exception, and takes the body from the result's string or else its stream. It then parses the
 * body as JSON into the requested class and hands the object and status code to
 * NewBaseProcessor.processServerResponse before returning it. The wrappers only fill in defaults,
 * such as ServerResponse.class or a null list, and the static raw-string method returns the body
 * unparsed.
 */
package com.teltano.loochadroid.provider.processor;

import android.text.TextUtils;

import com.teltano.loochadroid.exception.AccountException;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

import org.apache.http.HttpStatus;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBaseProcessor<E extends ServerEntity> extends BaseSyncProcessor<E> {

	/**
	 * Sends the map as plain request parameters with no JSON body, and returns the body parsed
	 * into cls.
	 */
	public <S, T extends BaseServerResponse> T postToCloud(Map<String, String> map, UrlConstant url, Class<T> cls)
			throws Exception {
		HttpResult result = null;
		result = HttpRequests.sendWithParams(url, map);
		int code = result.getStatusCode();
		// Status mapping: -2 gives AccountException, any other negative code gives
		// ConnectException, 403 gives AccountException, and every code other than 200 or 409 gives
		// HttpException. For example, a 409 is not an error here, and its body is parsed just like
		// a 200 body.
		if(code==-2){
			LogUtil2.log("AbstractBaseProcessor", "AccountException error code = ", code);
			throw new AccountException();
		} else if (code < 0) {
			throw new ConnectException();
		} else if (code == HttpStatus.SC_FORBIDDEN) {
			LogUtil2.log("AbstractBaseProcessor", "AccountException error code = ", code);
			throw new AccountException();
		} else if (!(code == HttpStatus.SC_OK || code == HttpStatus.SC_CONFLICT)) {
			throw new HttpException(code);
		}
		String responseBody = null;
		// The result may carry the body as a string or leave it in a stream. An empty or null
		// string falls back to reading the stream.
		if (TextUtils.isEmpty(result.getBody())) {
			responseBody = HttpBodyReader.read(result.getStream());
		} else {
			responseBody = result.getBody();
		}
		LogUtil2.log(new Object[] { "RESPONSE =>", url.getUrl(), ": ", responseBody });
		T response = JsonUtil.getObject(responseBody, cls);
		// The parsed object and the raw status code go through processServerResponse before the
		// caller sees them, so anything it raises surfaces from this method.
		NewBaseProcessor.processServerResponse(response, code);
		return response;
	}

	public <S> ServerResponse postToCloudServerResponse(Map<String, String> map, UrlConstant url) throws Exception {
		return postToCloud(map, url, ServerResponse.class);
	}

	/**
	 * Same as postEntityWithParamsToCloud with no extra parameter list.
	 */
	public <S, T extends BaseServerResponse> T postEntityToCloud(Map<String, String> map, UrlConstant url, S entity,
			Class<T> cls) throws Exception {
		return postEntityWithParamsToCloud(map, url, entity, null, cls);
	}

	public <S> ServerResponse postEntityToCloudServerResponse(Map<String, String> map, UrlConstant url, S entity)
			throws Exception {
		return postEntityToCloud(map, url, entity, ServerResponse.class);
	}

	public <S, T extends BaseServerResponse> T postEntityWithParamsToCloud(Map<String, String> map, UrlConstant url,
			S entity, List<ParamEntity> paramsList, Class<T> cls) throws Exception {
		HttpResult result = null;
		String jsonString = null;
		// A null entity sends a null JSON string, so the request carries only the map and the
		// parameter list.
		if (entity != null) {
			jsonString = JsonUtil.getJsonString(entity);
			LogUtil2.log("AbstractBaseProcessor", "send jsonString is ", jsonString);
		} else {
			LogUtil2.log("AbstractBaseProcessor", "send jsonString is ", null);
		}
		result = HttpRequests.sendJsonWithParams(url, map, jsonString, paramsList);
		int code = result.getStatusCode();
		// The status mapping matches postToCloud, but each failure branch is also logged with its
		// code.
		if(code==-2){
			LogUtil2.log("AbstractBaseProcessor", "AccountException error code = ", code);
			throw new AccountException();
		} else if (code < 0) {
			LogUtil2.log("AbstractBaseProcessor", "ConnectException error code = ", code);
			throw new ConnectException();
		} else if (code == HttpStatus.SC_FORBIDDEN) {
			LogUtil2.log("AbstractBaseProcessor", "AccountException error code = ", code);
			throw new AccountException();
		} else if (!(code == HttpStatus.SC_OK || code == HttpStatus.SC_CONFLICT)) {
			LogUtil2.log("AbstractBaseProcessor", "HttpException error code = ", code);
			throw new HttpException(code);
		}
		String responseBody = null;
		if (TextUtils.isEmpty(result.getBody())) {
			responseBody = HttpBodyReader.read(result.getStream());
		} else {
			responseBody = result.getBody();
		}
		LogUtil2.log(new Object[] { "RESPONSE =>", url.getUrl(), ": ", responseBody });
		LogUtil2.log("AbstractBaseProcessor", "response jsonString is ", responseBody);
		T response = JsonUtil.getObject(responseBody, cls);
		NewBaseProcessor.processServerResponse(response, code);
		return response;
	}

	/**
	 * A limit of -1 leaves out the "limit" parameter, and empty paging strings leave out their
	 * parameter.
	 */
	public <T extends BaseServerResponse> T queryPagedToCloud(Map<String, String> map, UrlConstant url, String after,
			String before, int limit, Class<T> cls) throws Exception {
		// Parameters are added in the order limit, before, after. For example, limit 20, after
		// "a1" and an empty before gives [limit=20, after=a1]. Limit -1 with both strings empty
		// sends an empty list.
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		if (limit != -1) {
			ParamEntity param = new ParamSendEntity();
			param.setParaName("limit");
			param.setContenBody(String.valueOf(limit));
			params.add(param);
		}
		if (!StringUtil.isEmpty(before)) {
			ParamEntity param = new ParamSendEntity();
			param.setParaName("before");
			param.setContenBody(before);
			params.add(param);
		}
		if (!StringUtil.isEmpty(after)) {
			ParamEntity param = new ParamSendEntity();
			param.setParaName("after");
			param.setContenBody(after);
			params.add(param);
		}
		// The request goes through postListToCloud, so its status handling is the one in
		// postUserRelToCloud.
		return postListToCloud(map, url, params, cls);
	}

	public <S> ServerResponse postParamsToCloudServerResponse(Map<String, String> map, UrlConstant url,
			List<ParamEntity> paramsList) throws Exception {
		return postParamsToCloud(map, url, paramsList, ServerResponse.class);
	}

	public <S, T extends BaseServerResponse> T postParamsToCloud(Map<String, String> map, UrlConstant url,
			List<ParamEntity> paramsList, Class<T> cls) throws Exception {
		HttpResult result = null;
		// The parameter list is sent with sendWithList, with no JSON body. The status handling
		// below matches postToCloud.
		result = HttpRequests.sendWithList(url, map, paramsList);
		int code = result.getStatusCode();
		if(code==-2){
			LogUtil2.log("AbstractBaseProcessor", "AccountException error code = ", code);
			throw new AccountException();
		} else if (code < 0) {
			throw new ConnectException();
		} else if (code == HttpStatus.SC_FORBIDDEN) {
			LogUtil2.log("AbstractBaseProcessor", "AccountException error code = ", code);
			throw new AccountException();
		} else if (!(code == HttpStatus.SC_OK || code == HttpStatus.SC_CONFLICT)) {
			throw new HttpException(code);
		}
		String responseBody = null;
		if (TextUtils.isEmpty(result.getBody())) {
			responseBody = HttpBodyReader.read(result.getStream());
		} else {
			responseBody = result.getBody();
		}
		LogUtil2.log(new Object[] { "RESPONSE =>", url.getUrl(), ": ", responseBody });
		// 接收到回应数据
		LogUtil2.log("AbstractProcessor postToCloud jsonString", responseBody);
		T response = JsonUtil.getObject(responseBody, cls);
		NewBaseProcessor.processServerResponse(response, code);
		return response;
	}

	public <T extends BaseServerResponse> T postListToCloud(Map<String, String> map, UrlConstant url, List<ParamEntity> l,
			Class<T> cls) throws Exception {
		// Passes null for the second list, so only the map and l are sent.
		return postUserRelToCloud(map, url, l, null, cls);
	}

	public <T extends BaseServerResponse> T postUserRelToCloud(Map<String, String> map, UrlConstant url,
			List<ParamEntity> paramsList, List<ParamEntity> relList, Class<T> cls) throws Exception {
		HttpResult result = HttpRequests.sendWithList(url, map, paramsList);
		int code = result.getStatusCode();
		// There is no separate case for -2 or 403 here. -2 becomes a ConnectException with message
		// "-2", and 403 becomes an HttpException(403).
		if (code < 0) {
			throw new ConnectException(String.valueOf(code));
		} else if (!(code == HttpStatus.SC_OK || code == HttpStatus.SC_CONFLICT)) {
			throw new HttpException(code);
		}
		String responseBody = null;
		if (TextUtils.isEmpty(result.getBody())) {
			responseBody = HttpBodyReader.read(result.getStream());
		} else {
			responseBody = result.getBody();
		}
		LogUtil2.log(new Object[] { "RESPONSE =>", url.getUrl(), ": ", responseBody });

		// 接收到回应数据
		LogUtil2.log("AbstractBaseProcessor", "response:", responseBody);
		LogUtil2.log("AbstractBaseProcessor", "Json UserRelServerResponse begin");
		T response = JsonUtil.getObject(responseBody, cls);
		LogUtil2.log("AbstractBaseProcessor", "Json UserRelServerResponse end");
		NewBaseProcessor.processServerResponse(response, code);
		return response;
	}

	/**
	 * Static, so it needs no processor instance. It sends body with sendXml and returns the reply
	 * text as it came, without JSON parsing or processServerResponse.
	 */
	public static String requestRawString(Map<String, String> map, UrlConstant url, String body) throws Exception {
		HttpResult result = null;
		result = HttpRequests.sendXml(url, map, body);
		int code = result.getStatusCode();
		if (code < 0) {
			LogUtil2.log("AbstractBaseProcessor", "ConnectException error code = ", code);
			throw new ConnectException();
		} else if (!(code == HttpStatus.SC_OK)) {
			LogUtil2.log("AbstractBaseProcessor", "HttpException error code = ", code);
			throw new HttpException(code);
		}
		String responseBody = null;
		if (TextUtils.isEmpty(result.getBody())) {
			responseBody = HttpBodyReader.read(result.getStream());
		} else {
			responseBody = result.getBody();
		}
		LogUtil2.log(new Object[] { "RESPONSE =>", url.getUrl(), ": ", responseBody });
		return responseBody;
	}

}
