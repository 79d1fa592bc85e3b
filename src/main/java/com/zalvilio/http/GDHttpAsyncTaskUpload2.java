/*
 * Runs a log upload off the main thread and reports the outcome to a GDHttpCallback on the main
 * thread. doInBackground passes the three execute arguments (upload URL, log directory, zip
 * directory) to LogUploader.upload. If that throws, the exception is kept in error and the result
 * becomes null. onPostExecute then picks one callback method from that result.
 */
package com.zalvilio.http;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvilio.network.ResponseInfo;

import java.util.Map;

/**
 * 天翼校园门户日志上传任务，execute(上传地址, 日志目录, zip存放目录)
 */
public class GDHttpAsyncTaskUpload2 extends AsyncTask<String, Void, ResponseInfo> {

	private Context context;
	private GDHttpCallback callback;
	private Map<String, String> headers;
	private Map<String, String> params;
	private boolean zip;
	/**
	 * Set only when the upload throws, and read in onPostExecute to build the failure callback.
	 */
	private Exception error;

	public GDHttpAsyncTaskUpload2(Context context, GDHttpCallback callback, Map<String, String> headers,
			Map<String, String> params, boolean zip) {
		this.context = context;
		this.callback = callback;
		this.headers = headers;
		this.params = params;
		this.zip = zip;
	}

	@Override
	protected ResponseInfo doInBackground(String... args) {
		try {
			// If fewer than three arguments are given, the index exception is caught here and
			// reported as a failure.
			return LogUploader.upload(args[0], args[1], args[2], headers, params, zip);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResponseInfo info) {
		if (callback == null) {
			return;
		}
		// A null result means the upload threw, and the message is null when no exception was
		// stored.
		if (info == null) {
			callback.onFailure(error, error == null ? null : error.getMessage());
		} else if (info.getStatusCode() == 200) {
			callback.onSuccess(info);
		} else {
			callback.onServerError(info);
		}
	}
}
