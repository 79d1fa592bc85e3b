/*
 * Adds "Accept-Encoding: gzip" to each request that has no Accept-Encoding header, and leaves one
 * set by the caller as it is.
 */
package com.teltano.loochadroid.http.client;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip-compressed answers.
 */
class RequestInterceptorImpl implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
