/*
 * Declares a generic processor for E. It has local calls (getMinId, deleteByFailJobId) that
 * declare no checked exception, and school-scoped server loads that declare the three network
 * exceptions.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface SpaceMessageDao<E extends ServerEntity> extends EntityProcessor<E> {

	int getMinId();

	/**
	 * loadAnswers and loadSecondary share one shape: an index and a schoolId in, a String out.
	 */
	String loadAnswers(String index, String schoolId) throws HttpRequestStatusException, HttpException, ConnectException;

	String loadSecondary(String index, String schoolId) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * failJobId is a boxed Long, so a null compiles as an argument; what happens then is left to
	 * the implementation.
	 */
	void deleteByFailJobId(Long failJobId);

	/** Refreshes the school's meme adverts. */
	void syncAdverts(String schoolGroupId) throws ConnectException, HttpException, HttpRequestStatusException;
}
