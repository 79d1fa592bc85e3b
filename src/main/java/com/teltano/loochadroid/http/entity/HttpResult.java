package com.teltano.loochadroid.http.entity;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;

/**
 * What a request got: the HTTP status (negative for a failure before any answer: -1 no answer,
 * -2 forbidden, -5 unknown host, -6 to -8 timeouts), the entity of the answer to read, and the
 * body already read from an error answer.
 */
public class HttpResult {
	private final int statusCode;
	private final HttpEntity entity;
	private final String body;

	public HttpResult(int statusCode, HttpEntity entity) {
		this(statusCode, entity, null);
	}

	public HttpResult(int statusCode, HttpEntity entity, String body) {
		this.statusCode = statusCode;
		this.entity = entity;
		this.body = body;
		if (statusCode > 0) {
			// the server answers 503 while it is stopped for an update
			com.teltano.loochadroid.http.HttpRequests.serverStopped = statusCode == 503;
			if (statusCode == 401) {
				// the session is no longer valid
				com.teltano.loochadroid.LoochaCookie.sessionInvalid = true;
			}
		}
	}

	public int getResponseCode() {
		return statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getCode() {
		return statusCode;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public HttpEntity getResponse() {
		return entity;
	}

	/** The entity's content to read, or null. */
	public InputStream getStream() {
		try {
			return entity == null ? null : entity.getContent();
		} catch (IOException e) {
			return null;
		}
	}

	/** The body read from an error answer (a 401), or null. */
	public String getBody() {
		return body;
	}

	public String getBodyString() {
		return body;
	}

	public String getBodyText() {
		return body;
	}

	public String getContent() {
		return body;
	}

	public String getErrorContent() {
		return body;
	}

	public String getResponseText() {
		return body;
	}
}
