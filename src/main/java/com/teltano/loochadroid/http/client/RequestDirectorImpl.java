/*
 * As a DefaultRequestDirector, it changes one step. Before running a request it reads the
 * request's own parameters. A "followRedirect" parameter set to false turns off redirect handling
 * for that request. Connection reuse, retries and authentication stay with the superclass and the
 * handlers passed in.
 */
package com.teltano.loochadroid.http.client;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

import java.io.IOException;

/**
 * Runs a request of the app's client; a request whose "followRedirect" parameter is false gets
 * its 3xx answer as it is instead of the redirect's.
 */
@SuppressWarnings("deprecation")
class RequestDirectorImpl extends DefaultRequestDirector {

	/**
	 * Passes every collaborator on to DefaultRequestDirector unchanged.
	 */
	RequestDirectorImpl(HttpRequestExecutor requestExec, ClientConnectionManager conman, ConnectionReuseStrategy reustrat,
			ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan, HttpProcessor httpProcessor,
			HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler, AuthenticationHandler targetAuthHandler,
			AuthenticationHandler proxyAuthHandler, UserTokenHandler userTokenHandler, HttpParams params) {
		super(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor, retryHandler, redirectHandler,
				targetAuthHandler, proxyAuthHandler, userTokenHandler, params);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException, IOException {
		// The parameter defaults to true, so requests that don't set it keep the client's redirect
		// behaviour.
		if (!request.getParams().getBooleanParameter("followRedirect", true)) {
			// Set on the request's own params, which take precedence over the client's for this
			// request only, so other requests still follow redirects.
			request.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
		}
		return super.execute(target, request, context);
	}
}
