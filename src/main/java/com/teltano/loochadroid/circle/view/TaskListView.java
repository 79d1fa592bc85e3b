package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.circle.cache.CommunityTaskElement;

import java.util.List;

/**
 * The tasks of a circle, or the user's own tasks.
 */
public interface TaskListView extends CircleListView {
	/**
	 * append adds the tasks after those shown; otherwise they replace the list.
	 */
	void updateTasks(List<CommunityTaskElement> communityTaskElements, boolean append);

	void setNoDataVisible(boolean visible);
}
