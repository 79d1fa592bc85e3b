/*
 * Two separate calls: showTask for the task itself and showReceiveList for the users who received
 * it.
 */
package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.TaskReceiveListObj;
import com.teltano.mvp.view.BaseView;

/**
 * One task and who took it on.
 */
public interface TaskDetailView extends BaseView {
	void showTask(CommunityTask task);

	void showReceiveList(TaskReceiveListObj receivers);
}
