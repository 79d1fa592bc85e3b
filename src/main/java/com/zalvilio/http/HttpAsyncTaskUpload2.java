/*
 * Runs the same LogUploader upload as the GD task but reports through IsFinished, flattening the
 * response into a success flag, body, status code and headers. Any exception during the upload is
 * swallowed and becomes a null result.
 */
package com.zalvilio.http;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvilio.network.ResponseInfo;

import java.util.HashMap;

/**
 * 校园门户（HN）日志上传任务，execute(上传地址, 日志目录, zip存放目录)
 */
public class HttpAsyncTaskUpload2 extends AsyncTask<String, Void, ResponseInfo> {

	private Context context;
	private IsFinished finished;
	private HashMap<String, String> headers;
	private HashMap<String, String> params;
	private boolean zip;

	public HttpAsyncTaskUpload2(Context context, IsFinished finished, HashMap<String, String> headers,
			HashMap<String, String> params, boolean zip) {
		this.context = context;
		this.finished = finished;
		this.headers = headers;
		this.params = params;
		this.zip = zip;
	}

	@Override
	protected ResponseInfo doInBackground(String... args) {
		try {
			return LogUploader.upload(args[0], args[1], args[2], headers, params, zip);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResponseInfo info) {
		if (finished == null) {
			return;
		}
		// A null result (an exception) is reported as failure with status 0 and a null body and
		// headers. Otherwise success is true only for status 200.
		if (info == null) {
			finished.onFinished(false, null, 0, null);
		} else {
			finished.onFinished(info.getStatusCode() == 200, info.getResponseContent(), info.getStatusCode(), info.getHeaders());
		}
	}
}
