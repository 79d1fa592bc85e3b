package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;
import java.util.List;

/**
 * The secret crush: the user cares for (or stops caring for) another; with credit he unlocks who
 * cares for him; the two pages of his relations (those he cares for, those who care for him) and
 * the result of the matching.
 */
public interface CreditService {

	/** Returns the relation (a model.server.Relation) after the change. */
	Object setRelation(String userId, boolean toLove, String relationId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * credit is a long. The result is a plain Object the caller has to cast.
	 */
	Object unlock(long credit) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * A raw List: elements come back as Object and need a cast. loadPageTwo is the same.
	 */
	List loadPageOne(String index) throws ConnectException, HttpException, HttpRequestStatusException;

	List loadPageTwo(String index) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The result is a String, unlike the Object and List results above.
	 */
	String loadResult() throws ConnectException, HttpException, HttpRequestStatusException;
}
