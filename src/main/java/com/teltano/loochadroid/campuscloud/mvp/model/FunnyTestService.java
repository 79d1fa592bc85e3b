/*
 * A space message processor contract with two network calls that declare the request exceptions,
 * syncing tests in a direction and submitting an answer, plus addComment and removeComment, which
 * declare none and return a boolean.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;

public interface FunnyTestService extends EntityProcessor<SpaceMessage> {

	int syncFunnyTest(String direction) throws HttpRequestStatusException, HttpException, ConnectException;

	void submitAnswer(String messageId, String testId, String answer, String owner) throws HttpRequestStatusException, HttpException, ConnectException;

	boolean addComment(String messageId);

	boolean removeComment(String messageId);
}
