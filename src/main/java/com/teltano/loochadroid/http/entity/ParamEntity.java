package com.teltano.loochadroid.http.entity;

import com.teltano.loochadroid.exception.HttpRequestStatusException;

/**
 * One named parameter of a request: plain text (ParamSendEntity), or a multipart body part of a
 * file or a JSON text (FileSendEntity, JsonSendEntity).
 */
public interface ParamEntity {
	String getParaName();

	void setParaName(String name);

	/** The value: a String for a plain parameter, an org.apache.http ContentBody for a part. */
	Object getContenBody();

	/**
	 * Set from text for every kind; it may throw HttpRequestStatusException.
	 */
	void setContenBody(String body) throws HttpRequestStatusException;
}
