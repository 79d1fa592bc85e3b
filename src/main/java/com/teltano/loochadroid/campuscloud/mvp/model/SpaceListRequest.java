/*
 * Declares a generic processor for entity type E with three server calls: a space info lookup and
 * a list query keyed by another user's id, and a credit receipt keyed by a key.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.UserCredit;
import com.teltano.loochadroid.model.server.campus.SpaceInfo;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface SpaceListRequest<E extends ServerEntity> extends EntityProcessor<E> {

	SpaceInfo getSpaceInfo(String otherUserId) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * index is a String. Only a boolean comes back, so the caller gets no list from this call.
	 */
	boolean querySpaceList(String otherUserId, String index) throws HttpRequestStatusException, HttpException, ConnectException;

	/**
	 * Both key and credit are Strings, and the result is a UserCredit.
	 */
	UserCredit receiveCredit(String key, String credit) throws HttpRequestStatusException, HttpException, ConnectException;
}
