package com.teltano.loochadroid.circle.presenter;

import com.teltano.loochadroid.circle.view.TaskListView;

/**
 * The tasks of a circle, or the user's own tasks in a school.
 */
public interface TaskListPresenter<V extends TaskListView> extends BaseTaskContract<V> {
	/**
	 * Opens the detail of one task.
	 */
	void openTaskDetail(String communityId, String taskId);

	/**
	 * Opens the user's own tasks in the school.
	 */
	void showMyTasks();

	void onViewClicked(int viewId);
}
