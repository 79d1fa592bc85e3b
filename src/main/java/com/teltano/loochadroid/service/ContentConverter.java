package com.teltano.loochadroid.service;

import com.teltano.loochadroid.model.server.MContent;

/**
 * Turns one item of a message (a local file, a path ...) into the content the server takes,
 * uploading what has to be uploaded.
 */
public interface ContentConverter<T> {

	/**
	 * With visitor set, files are uploaded as the anonymous visitor rather than as the user.
	 */
	MContent convert(T item, boolean visitor) throws Exception;
}
