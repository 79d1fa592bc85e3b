/*
 * Carries one applicant state change for a task to the server. The constructor stores the circle
 * id, task id and state as given, and the background step hands them to updateApplyState on the
 * processor field from CommunityFormLoader, returning null because the loader's result type is
 * Void.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;

import java.net.ConnectException;

/**
 * An applicant sets the state of the application (3 withdraws it).
 */
class UpdatePublicTaskFormLoader extends CommunityFormLoader<Void> {
	private final String communityId;
	private final String taskId;
	private final String state;

	UpdatePublicTaskFormLoader(Context context, Class<? extends CommunityProcessor> processorClass, String communityId, String taskId, String state) {
		super(context, processorClass);
		this.communityId = communityId;
		this.taskId = taskId;
		this.state = state;
	}

	@Override
	public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		processor.updateApplyState(communityId, taskId, state);
		return null;
	}
}
