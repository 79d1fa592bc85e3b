/*
 * Declares two calls outside EntityProcessor, each declaring the three checked exceptions and
 * returning an int or a String.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import java.net.ConnectException;

public interface JobProcessor {

	int getTelecomAdvertCount() throws ConnectException, HttpException, HttpRequestStatusException;

	String applyJob(String job) throws ConnectException, HttpException, HttpRequestStatusException;
}
