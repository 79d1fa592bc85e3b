/*
 * Single callback that HttpAsyncTaskUpload2 calls once on the main thread.
 */
package com.zalvilio.http;

import org.apache.http.Header;

/**
 * 日志上传结束的回调
 */
public interface IsFinished {

	void onFinished(Boolean success, String responseBody, int statusCode, Header[] headers);
}
