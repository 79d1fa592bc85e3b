/*
 * Fetches one task's content by calling getTask on the processor in the background, and returns
 * the CommunityTask as the loaded entity for the callbacks to display.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.CommunityTask;

import java.net.ConnectException;

/**
 * Reads one task.
 */
class SpecifyTaskContentFormLoader extends CommunityFormLoader<CommunityTask> {
	private final String communityId;
	private final String taskId;

	SpecifyTaskContentFormLoader(Context context, Class<? extends CommunityProcessor> processorClass, String communityId, String taskId) {
		super(context, processorClass);
		this.communityId = communityId;
		this.taskId = taskId;
	}

	@Override
	public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// Whatever the processor returns, including null, becomes the wrapper's entity unchanged.
		return processor.getTask(communityId, taskId);
	}
}
