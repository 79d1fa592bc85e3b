package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;

/**
 * The large classifies (the groups of the small classifies that the user can subscribe to).
 */
public interface SyncClassifyProcessor {

	/** Brings the large classifies, with their small ones, from the server into the database. */
	int syncLargeClassifies() throws ConnectException, HttpException, HttpRequestStatusException;
}
