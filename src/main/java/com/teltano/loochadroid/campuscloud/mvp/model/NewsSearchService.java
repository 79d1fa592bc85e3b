package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.SchoolNews;

import java.net.ConnectException;

/**
 * The search of the schools (with their news pages): by name, or near a place.
 */
public interface NewsSearchService {

	SchoolNews searchByName(String name) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * latitude comes before longitude. Both are doubles, so a swap still compiles.
	 */
	SchoolNews searchNearby(double latitude, double longitude) throws ConnectException, HttpException, HttpRequestStatusException;
}
