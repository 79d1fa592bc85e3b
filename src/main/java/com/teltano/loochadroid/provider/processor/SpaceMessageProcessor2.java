package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.SpaceMessage;

import java.net.ConnectException;

/**
 * The space messages ("_space_messages"): the posts of the users' spaces with their replies.
 */
public interface SpaceMessageProcessor2 extends EntityProcessor<SpaceMessage> {

	/**
	 * Praises a message on the server and counts the praise in the local copy; the processor
	 * class names another processor whose list shows the message too, or is null.
	 */
	void praise(String messageId, Class processorClass) throws ConnectException, HttpException, HttpRequestStatusException;
}
