/*
 * Applies for a task by calling applyTask on the processor in the background. The call is the same
 * as QueryTaskFormLoader's, and the result is a null entity, so callers judge success by the
 * wrapper alone.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;

/**
 * Applies for (takes on) a task from its detail.
 */
class ApplyTaskFormLoader extends CommunityFormLoader<Void> {
	/**
	 * Both ids are fixed at construction, so a new loader is needed for another task.
	 */
	private final String communityId;
	private final String taskId;

	ApplyTaskFormLoader(Context context, Class<? extends CommunityProcessor> processorClass, String communityId, String taskId) {
		super(context, processorClass);
		this.communityId = communityId;
		this.taskId = taskId;
	}

	@Override
	public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// The processor's result is discarded, and failure shows up only through the thrown
		// exceptions.
		processor.applyTask(communityId, taskId);
		return null;
	}
}
