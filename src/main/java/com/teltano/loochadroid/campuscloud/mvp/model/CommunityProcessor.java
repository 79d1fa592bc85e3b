/*
 * Declares the community processor over a raw EntityProcessor. Two fetch calls declare the three
 * checked exceptions, and saveCommunity declares a broad Exception.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.SchoolCommunity;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface CommunityProcessor extends EntityProcessor {

	/**
	 * Lists the exceptions in another order than fetchNewerMessages, which makes no difference to
	 * callers.
	 */
	int fetchGroupMessages(String type, String groupId) throws HttpRequestStatusException, HttpException, ConnectException;

	void fetchNewerMessages(String communityId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Callers must catch Exception, which also takes in any RuntimeException.
	 */
	void saveCommunity(SchoolCommunity community) throws Exception;

	/**
	 * Takes a plain Object, so what is passed is not type-checked.
	 */
	void handleObject(Object ob);

	void markAsRead(String userId);
}
