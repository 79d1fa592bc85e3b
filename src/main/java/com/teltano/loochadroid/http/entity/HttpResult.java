package com.teltano.loochadroid.http.entity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * What a request got: the HTTP status (negative for a failure before any answer: -1 no answer,
 * -2 forbidden, -5 unknown host, -6 to -8 timeouts), the entity of the answer, and its body as
 * text (read from the entity once and kept; the entity can be read again after it).
 */
public class HttpResult {
	private final int statusCode;
	private HttpEntity entity;
	private String body;

	public HttpResult(int statusCode, HttpEntity entity) {
		this(statusCode, entity, null);
	}

	public HttpResult(int statusCode, HttpEntity entity, String body) {
		this.statusCode = statusCode;
		this.entity = entity;
		this.body = body;
		// Negative codes mean no answer, so they leave the stopped flag as it was; any other
		// answer clears it.
		if (statusCode > 0) {
			// the server answers 503 while it is stopped for an update
			com.teltano.loochadroid.http.HttpRequests.serverStopped = statusCode == 503;
			if (statusCode == 401) {
				// the session is no longer valid
				com.teltano.loochadroid.LoochaCookie.sessionInvalid = true;
			}
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	/** The entity's content to read, or null. */
	public InputStream getStream() {
		try {
			return entity == null ? null : entity.getContent();
		} catch (IOException e) {
			// A content that cannot be opened gives null, as no entity does.
			return null;
		}
	}

	/** The text of the answer's body (read from the entity on the first call), or null. */
	public String getBody() {
		if (body == null && entity != null) {
			try {
				String charset = EntityUtils.getContentCharSet(entity);
				// Reading a streamed entity uses it up, so the bytes are kept in a copy that can
				// be read again.
				byte[] bytes = EntityUtils.toByteArray(entity);
				if (bytes != null) {
					ByteArrayEntity copy = new ByteArrayEntity(bytes);
					// Type and encoding are carried over so later readers see the same headers.
					copy.setContentType(entity.getContentType());
					copy.setContentEncoding(entity.getContentEncoding());
					entity = copy;
					// UTF-8 when the answer names no charset.
					body = new String(bytes, charset == null ? "UTF-8" : charset);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return body;
	}
}
