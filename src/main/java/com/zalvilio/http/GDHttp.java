/*
 * Sends HTTP requests with a new Apache DefaultHttpClient per call. Request failures come back as
 * a ResponseInfo instead of an exception: a real answer carries its status, headers and UTF-8
 * body, while a failure carries a local code (303, 202 or 666) with null headers and body.
 * postString appends url-encoded query parameters and posts a JSON body. sendPhoneMarketingData
 * builds such a JSON and posts it on its own thread.
 */
package com.zalvilio.http;

import android.content.Context;
import android.os.Build;

import com.zalvilio.network.ResponseInfo;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.loginUtils.GDLoginParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 天翼校园门户的HTTP请求
 */
public class GDHttp {

	/**
	 * Connection and socket timeout in milliseconds, 30 seconds each.
	 */
	static final int TIMEOUT = 30000;
	/** 请求超时 */
	static final int TIME_OUT = 303;
	/** 连接被拒绝 */
	static final int REFUSED = 202;
	/** 其他异常 */
	static final int ERROR = 666;

	/**
	 * 执行请求，异常转为对应的状态码
	 */
	static ResponseInfo execute(HttpRequestBase request, Map<String, String> headers) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			// Headers are added to the request object itself, so they stay on it after the call.
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					request.addHeader(e.getKey(), e.getValue());
				}
			}
			HttpResponse response = client.execute(request);
			// The whole body is read into a string, and a response without an entity gives an
			// empty body. Any HTTP status, including an error status, is returned as is; only
			// exceptions map to the local codes.
			String content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			return new ResponseInfo(response.getStatusLine().getStatusCode(), response.getAllHeaders(), content);
		} catch (SocketTimeoutException e) {
			// Both socket and connect timeouts become 303.
			return new ResponseInfo(TIME_OUT, null, null);
		} catch (ConnectTimeoutException e) {
			return new ResponseInfo(TIME_OUT, null, null);
		} catch (Exception e) {
			Logger.write("GDSDKCDCLogs", "GDHttp " + request.getURI() + " " + e);
			// Other failures are logged and then told apart only by their text: one containing
			// "refuse" becomes 202, anything else 666.
			return new ResponseInfo(e.toString().contains("refuse") ? REFUSED : ERROR, null, null);
		}
	}

	/**
	 * POST一段文本（JSON），params为附加在地址后的查询参数
	 */
	public static ResponseInfo postString(String url, Map<String, String> headers, Map<String, String> params, String body) {
		StringBuilder target = new StringBuilder(url);
		if (params != null && !params.isEmpty()) {
			// Starts with "?" unless the url already has one, and joins the remaining parameters
			// with "&"; e.g. url "/a?x=1" and params {k: "v w"} give "/a?x=1&k=v+w". Only the
			// values are url-encoded.
			char sep = url.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> e : params.entrySet()) {
				target.append(sep).append(e.getKey()).append('=').append(encode(e.getValue()));
				sep = '&';
			}
		}
		HttpPost post = new HttpPost(target.toString());
		try {
			// A null body is posted as an empty entity.
			StringEntity entity = new StringEntity(body == null ? "" : body, "UTF-8");
			entity.setContentType("application/json");
			post.setEntity(entity);
		} catch (Exception e) {
			return new ResponseInfo(ERROR, null, null);
		}
		return execute(post, headers);
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 登录成功后在后台上报手机营销数据（学校、账号、机型、系统版本）
	 */
	public static void sendPhoneMarketingData(Context context, String schoolid, String uid) {
		final JSONObject json = new JSONObject();
		try {
			json.put("schoolid", schoolid);
			json.put("uid", uid);
			json.put("model", Build.MODEL);
			json.put("os", "android " + Build.VERSION.RELEASE);
			json.put("clientid", GDLoginParams.getClientId(context));
			json.put("version", GDConstant.VersionCode);
		} catch (Exception e) {
			// If any field can't be put into the JSON, nothing is sent.
			return;
		}
		// The post runs on a new thread so the caller doesn't wait for it. Only the resulting
		// status is logged, which is one of the local codes when the post fails.
		new Thread() {
			@Override
			public void run() {
				ResponseInfo info = postString(GDConstant.MarketingURL, null, null, json.toString());
				Logger.write("GDSDKCDCLogs", "sendPhoneMarketingData status : " + info.getStatusCode());
			}
		}.start();
	}
}
