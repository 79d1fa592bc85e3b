/*
 * Immutable result of one HTTP request: the status code, response headers and body text are set by
 * the constructor and only read afterwards. The upload tasks treat status 200 as success.
 */
package com.zalvilio.network;

import org.apache.http.Header;

/**
 * 一次HTTP请求的结果：状态码（超时为303，连接失败为202，其他异常为666）、响应头和响应文本
 */
public class ResponseInfo {

	private int statusCode;
	private Header[] headers;
	private String responseContent;

	public ResponseInfo(int statusCode, Header[] headers, String responseContent) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.responseContent = responseContent;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public String getResponseContent() {
		return responseContent;
	}
}
