/*
 * A service, not an EntityProcessor like its neighbours, that changes the state toward another
 * user, lists lovers before a marker, finds nearby ones, saves one and reads one by id; every call
 * declares the connection, HTTP and request status exceptions.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.model.server.FirstSightLovers;
import java.net.ConnectException;

public interface FirstSightLoverService {

	/**
	 * The action is a plain int, and the updated FirstSightLover is returned.
	 */
	FirstSightLover updateLoverState(int action, String otherId) throws HttpRequestStatusException, HttpException, ConnectException;

	FirstSightLovers getLoversBefore(String before) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Takes the coordinates as strings, not numbers, along with an index and a limit.
	 */
	FirstSightLovers getNearbyLovers(String longitude, String latitude, int index, int limit) throws HttpRequestStatusException, ConnectException, HttpException;

	void saveLover(FirstSightLover lover) throws HttpRequestStatusException, ConnectException, HttpException;

	FirstSightLover getLoverById(String otherId) throws HttpRequestStatusException, ConnectException, HttpException;
}
