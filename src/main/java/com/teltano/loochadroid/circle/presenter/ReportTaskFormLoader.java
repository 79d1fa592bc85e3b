/*
 * Hands a task to the chosen users by calling deliverTask on the processor in the background, with
 * the task object and both ids. The entity is always null, so callers read success from the
 * wrapper status.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.CommunityTask;

import java.net.ConnectException;

/**
 * Hands a task to the users chosen in it.
 */
class ReportTaskFormLoader extends CommunityFormLoader<Void> {
	/**
	 * The whole task object is held, not just its id, because deliverTask takes it along with the
	 * ids.
	 */
	private final CommunityTask task;
	private final String taskId;
	private final String communityId;

	ReportTaskFormLoader(Context context, Class<? extends CommunityProcessor> processorClass, CommunityTask task, String taskId, String communityId) {
		super(context, processorClass);
		this.task = task;
		this.taskId = taskId;
		this.communityId = communityId;
	}

	@Override
	public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// The order is task, taskId, communityId, matching the constructor. Only exceptions signal
		// failure here.
		processor.deliverTask(task, taskId, communityId);
		return null;
	}
}
