/*
 * Declares a gift-message loader over SpaceMessage entities on the shared entity processor.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface SpaceGiftApi extends EntityProcessor<SpaceMessage> {

	/**
	 * messageCount arrives as a String, not a number. The int result is returned after the server
	 * call.
	 */
	int loadGiftMessages(String messageCount, String ownerId) throws HttpRequestStatusException, HttpException, ConnectException;
}
