/*
 * Receives the outcome of one log upload; when a callback is set, GDHttpAsyncTaskUpload2 calls one
 * of these methods on the main thread.
 */
package com.zalvilio.http;

import com.zalvilio.network.ResponseInfo;

/**
 * 天翼校园门户日志上传的回调
 */
public abstract class GDHttpCallback {

	/** 服务器返回了200以外的状态 */
	public abstract void onServerError(ResponseInfo responseInfo);

	public abstract void onSuccess(ResponseInfo responseInfo);

	/** 没有得到服务器响应 */
	public abstract void onFailure(Throwable error, String msg);
}
