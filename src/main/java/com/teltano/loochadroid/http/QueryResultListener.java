package com.teltano.loochadroid.http;

import java.util.HashMap;

/**
 * Told the result of a campus card query (attendance, consumption...): the values read (key
 * "result" holds the outcome code, "-1" a failure) and the kind of query it answers.
 */
public interface QueryResultListener {

	/**
	 * result is a raw map; read its "result" key first, since "-1" there means the other values
	 * are not to be relied on.
	 */
	void onDataResult(HashMap result, int queryType);
}
