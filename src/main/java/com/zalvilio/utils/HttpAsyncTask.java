/*
 * Posts a JSON string with GDHttp.postString and hands the result to a CallBack. The request runs
 * either inline on the calling thread or in an AsyncTask on GDMainUiActivity's shared executor.
 * deliver maps status 200 to onSuccess with the body, and any other status to onError with the
 * code as text.
 */
package com.zalvilio.utils;

import android.os.AsyncTask;
import android.os.Build;

import com.zalvilio.http.GDHttp;
import com.zalvilio.network.ResponseInfo;
import com.zalvilio.xjhui.GDMainUiActivity;

/**
 * 向门户服务器POST一段JSON，结果交给回调（在主线程）
 */
public class HttpAsyncTask {

	public interface CallBack {
		void onSuccess(String json);

		void onError(String msg);
	}

	/**
	 * @param sync 为true时在调用线程里直接请求，否则在后台请求
	 */
	public static void post(final String url, final String body, final CallBack callBack, boolean sync) {
		if (sync) {
			// In sync mode the request and the callback both run on the caller's thread.
			deliver(GDHttp.postString(url, null, null, body), callBack);
			return;
		}
		AsyncTask<Object, Object, ResponseInfo> task = new AsyncTask<Object, Object, ResponseInfo>() {
			@Override
			protected ResponseInfo doInBackground(Object... params) {
				return GDHttp.postString(url, null, null, body);
			}

			@Override
			protected void onPostExecute(ResponseInfo info) {
				deliver(info, callBack);
			}
		};
		// executeOnExecutor exists from API 11, so older devices use the default execute.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(GDMainUiActivity.executorService);
		} else {
			task.execute();
		}
	}

	private static void deliver(ResponseInfo info, CallBack callBack) {
		// With a null callback the result is dropped.
		if (callBack == null) {
			return;
		}
		if (info.getStatusCode() == 200) {
			callBack.onSuccess(info.getResponseContent());
		} else {
			callBack.onError(String.valueOf(info.getStatusCode()));
		}
	}
}
