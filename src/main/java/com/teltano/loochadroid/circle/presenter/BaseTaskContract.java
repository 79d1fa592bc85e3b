package com.teltano.loochadroid.circle.presenter;

import com.teltano.loochadroid.circle.cache.CommunityTaskElement;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * What can be done with a task from a list: apply for it, report it done, post it again, change
 * its state, delete it, and pick who does it.
 */
public interface BaseTaskContract<V> extends BasePresenter<V> {
	/** Applies for (takes on) the task. */
	void queryTask(String communityId, String taskId);

	/** Reports the task done. */
	void submitTask(String communityId, String taskId);

	/** Posts the task again. */
	void fetchTask(String communityId, String taskId);

	/** Changes the state of the user's application (3 withdraws it). */
	void updateState(String communityId, String taskId, int state);

	/** The publisher changes the task's state (0 paid, 1 given up). */
	void updateTaskState(CommunityTaskElement taskElement, int state);

	/** Deletes the task (its message). */
	void sendMessage(String communityId, String messageId, String taskId);

	/**
	 * Opens the screen that picks who does the task; both ids are handed on.
	 */
	void openSelectActivity(String communityId, String taskId);
}
