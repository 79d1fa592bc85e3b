/*
 * Fetches the list of users who took on a task, running getTaskReceivers on the processor in the
 * background and returning its result as the loaded entity.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.TaskReceiveListObj;

import java.net.ConnectException;

/**
 * Reads who took on a task.
 */
class FetchTaskReceiveLoader extends CommunityFormLoader<TaskReceiveListObj> {
	/**
	 * The constructor takes taskId before communityId, the reverse of the other task loaders, and
	 * passes them to the processor in that same order.
	 */
	private final String taskId;
	private final String communityId;

	FetchTaskReceiveLoader(Context context, Class<? extends CommunityProcessor> processorClass, String taskId, String communityId) {
		super(context, processorClass);
		this.taskId = taskId;
		this.communityId = communityId;
	}

	@Override
	public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// This is the only return value; it reaches the callbacks as the wrapper's entity.
		return processor.getTaskReceivers(taskId, communityId);
	}
}
