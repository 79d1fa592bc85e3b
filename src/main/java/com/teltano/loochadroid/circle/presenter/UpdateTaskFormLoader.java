/*
 * Carries the publisher's state change for one task to the server: the three strings stored at
 * construction are passed unchanged to updateTaskState on the inherited processor, and the
 * background step returns null because the loader's result type is Void.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;

/**
 * The publisher sets a task's state (0 paid, 1 given up).
 */
class UpdateTaskFormLoader extends CommunityFormLoader<Void> {
	private final String communityId;
	private final String taskId;
	private final String state;

	UpdateTaskFormLoader(Context context, Class<? extends CommunityProcessor> processorClass, String communityId, String taskId, String state) {
		super(context, processorClass);
		this.communityId = communityId;
		this.taskId = taskId;
		this.state = state;
	}

	@Override
	public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		processor.updateTaskState(communityId, taskId, state);
		return null;
	}
}
