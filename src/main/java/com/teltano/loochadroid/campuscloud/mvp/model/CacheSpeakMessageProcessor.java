/*
 * Declares a processor over any ServerEntity subtype: a paging call that declares the three
 * checked exceptions and a save call that declares none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

/**
 * The hot messages of a small classify, kept in their own table.
 */
public interface CacheSpeakMessageProcessor<E extends ServerEntity> extends EntityProcessor<E> {

	/**
	 * Returns a boxed Integer, so null is allowed by the type, and unboxing a null result throws
	 * NullPointerException.
	 */
	Integer loadPage(String fetchType, String classifyId) throws ConnectException, HttpException, HttpRequestStatusException;

	void saveCacheMessage(CacheSpeakMessage message);
}
