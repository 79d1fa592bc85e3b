/*
 * Declares a processor over any ServerEntity subtype: an unread count that declares no checked
 * exception and a sync that declares the three.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface FriendCircleProcessor<E extends ServerEntity> extends EntityProcessor<E> {

	int getUnreadCount();

	/**
	 * The direction is a free String, and this contract names no allowed values for it.
	 */
	int syncFromCloud(String direction) throws HttpRequestStatusException, HttpException, ConnectException;
}
