package com.teltano.loochadroid.http.entity;

import com.teltano.loochadroid.model.server.BaseServerResponse;

/**
 * The outcome of a request as a loader delivers it: the entity read (null when the request
 * failed), the HTTP code, the server's status ("0" is success) and its response, and the
 * exception of a failure.
 */
public class EntityWrapper<T> {
	/**
	 * Set by the loader, so a screen running several loaders tells their results apart.
	 */
	private int id;
	private T entity;
	private int httpCode;
	private String statusCode;
	private BaseServerResponse serverResponse;
	private Exception exception;
	/**
	 * The failure was already shown to the user (as the blocked account is, by HttpException), so
	 * the screen shows no second message.
	 */
	public boolean handleAlert;

	public EntityWrapper() {
	}

	/**
	 * Only the entity is set; the HTTP code stays 0 and the status null.
	 */
	public EntityWrapper(T entity) {
		this.entity = entity;
	}

	/** The id of the loader that made it. */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public BaseServerResponse getServerResponse() {
		return serverResponse;
	}

	public void setServerResponse(BaseServerResponse serverResponse) {
		this.serverResponse = serverResponse;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	@Override
	public String toString() {
		return "EntityWrapper{http=" + httpCode + ", status=" + statusCode + ", entity=" + entity + "}";
	}
}
