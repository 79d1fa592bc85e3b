package com.teltano.loochadroid.http;

import android.os.Handler;
import android.os.Looper;

import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the bodies of the server's answers, and sends the requests whose answer a screen only
 * needs to know: in the background, with the answer read as the server response class and
 * handed to the callback on the main thread.
 */
public class HttpBodyReader {
	private static final String TAG = "HttpBodyReader";
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread first loads
	 * this class.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Gets the outcome of a request on the main thread (onResponse, which it overrides). */
	public static abstract class HttpResponseCallback<T> {
		public void onResponse(EntityWrapper<T> result) {
		}
	}

	/**
	 * Gives null both for a missing entity and for a failed read, so callers cannot tell the two
	 * apart. UTF-8 is used only when the entity declares no charset.
	 */
	public static String read(HttpEntity entity) {
		if (entity == null) {
			return null;
		}
		try {
			return EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			LogUtil2.warn(TAG, "cannot read the body: ", e);
			return null;
		}
	}

	/**
	 * Reads to the end of the stream and always closes it, on failure too. Gives null for a null
	 * stream or a read error.
	 */
	public static String read(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read gives -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// The bytes are decoded in one go, so a multi-byte character split across two
			// 4096-byte chunks still decodes whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtil2.warn(TAG, "cannot read the body: ", e);
			return null;
		} finally {
			// A failure to close is ignored; the text has already been read by then.
			try {
				in.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	/** A body read already. */
	public static String read(String body) {
		return body;
	}

	/**
	 * Sends the request with the path values of params and the body parameters, and gives the
	 * callback the answer: its HTTP code, and for an answer with a body (200, 409) the response
	 * read as clazz with its status.
	 */
	public static <T extends BaseServerResponse> void request(final UrlConstant url, Map<String, String> params,
			final List<ParamEntity> body, final Class<T> clazz, final HttpResponseCallback<T> callback) {
		// Copied on the caller's thread, so changes the caller makes to params after this call do
		// not reach the request.
		final Map<String, String> pathValues = params == null ? null : new HashMap<String, String>(params);
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The callback always gets this wrapper: the HTTP code, or -1 with the exception.
				final EntityWrapper<T> wrapper = new EntityWrapper<T>();
				try {
					HttpResult result = HttpRequests.sendWithList(url, pathValues, body);
					wrapper.setHttpCode(result.getStatusCode());
					// For any other code only the HTTP code is set; the entity and the status stay
					// unset.
					if (result.getStatusCode() == 200 || result.getStatusCode() == 409) {
						String text = read(result.getEntity());
						LogUtil2.log(TAG, "RESPONSE => ", url, ": ", text);
						// A null body skips parsing and leaves the wrapper with only its HTTP
						// code.
						T response = text == null ? null : JsonUtil.getObject(text, clazz);
						if (response != null) {
							wrapper.setEntity(response);
							wrapper.setServerResponse(response);
							wrapper.setStatusCode(response.getStatus());
							if (response instanceof com.teltano.loochadroid.model.server.ServerResponse) {
								// the server tells its update times in its answers
								com.teltano.loochadroid.utils.SettingUtil.getInstance().update(
										((com.teltano.loochadroid.model.server.ServerResponse) response).updateSettingInfo);
							}
						}
					}
				} catch (Exception e) {
					LogUtil2.warn(TAG, "request failed: ", e);
					// -1 is no HTTP code, so it marks that no answer was read. It also replaces a
					// code already set when the failure came later, as in parsing.
					wrapper.setHttpCode(-1);
					wrapper.setException(e);
				}
				// With no callback the request is fire-and-forget, and its outcome is only logged.
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(wrapper);
						}
					});
				}
			}
		});
	}

	/**
	 * Same as request. The HTTP method comes from url, not from the name of this method.
	 */
	public static <T extends BaseServerResponse> void sendRequest(UrlConstant url, Map<String, String> params,
			List<ParamEntity> body, Class<T> clazz, HttpResponseCallback<T> callback) {
		request(url, params, body, clazz, callback);
	}

	/**
	 * Goes through request like sendRequest; this does not make the request a POST, as url decides
	 * the method.
	 */
	public static <T extends BaseServerResponse> void post(UrlConstant url, Map<String, String> params,
			List<ParamEntity> body, Class<T> clazz, HttpResponseCallback<T> callback) {
		request(url, params, body, clazz, callback);
	}
}
