/*
 * Deletes a task along with the chat message it was posted in, by calling deleteTask on the
 * processor in the background. Nothing is loaded back, so the wrapper's status alone tells callers
 * whether the delete went through.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;

/**
 * Deletes a task, with the message it was posted in.
 */
class SendTaskFormLoader extends CommunityFormLoader<Void> {
	private final String communityId;
	private final String taskId;
	/**
	 * The message id is needed with the task id so that both the task and its message are removed
	 * in one call.
	 */
	private final String messageId;

	SendTaskFormLoader(Context context, Class<? extends CommunityProcessor> processorClass, String communityId, String taskId, String messageId) {
		super(context, processorClass);
		this.communityId = communityId;
		this.taskId = taskId;
		this.messageId = messageId;
	}

	@Override
	public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// The arguments follow the constructor's order: communityId, taskId, messageId.
		processor.deleteTask(communityId, taskId, messageId);
		return null;
	}
}
