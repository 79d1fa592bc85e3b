/*
 * Drives a task list from a local table: rows are read from the tasks content URI with a selection
 * that depends on whether a circle id came in, while server pages go through
 * CommunityProcessor.loadTasks. The intent extras fix the mode once in initUIData. The same ids
 * then feed the query, the network load and the screens opened from the list. A publish finished
 * on the edit screen triggers a refresh.
 */
package com.teltano.loochadroid.circle.presenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.circle.ActEditTask;
import com.teltano.loochadroid.circle.ActMyTask;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CommunityTaskElement;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.circle.view.TaskListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of a circle ("community_id"), or, without one, the user's own tasks in the school
 * ("school_server_id"): paged from the server into the tasks table and shown from there.
 */
public class TaskListPresenterImpl extends BaseTaskPresenter<TaskListView> implements TaskListPresenter<TaskListView> {
	/**
	 * Request code that ties the edit screen started in onViewClicked to the refresh in
	 * onActivityResult.
	 */
	private static final int REQUEST_PUBLISH = 2;
	String communityId;
	String schoolServerId;

	@Override
	public void initUIData() {
		Intent intent = getContext().getIntent();
		if (intent != null) {
			communityId = intent.getStringExtra("community_id");
			schoolServerId = intent.getStringExtra("school_server_id");
			// An intent without "school_server_id" falls back to "school_group_id"; with no intent
			// at all both ids stay null and the list shows the user's own tasks.
			if (schoolServerId == null) {
				schoolServerId = intent.getStringExtra("school_group_id");
			}
		}
		// The ids are read first so they are in place when super.initUIData() runs.
		super.initUIData();
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return CircleChatContract.TASKS_URI;
	}

	@Override
	public String getLocalDBQuerySelection() {
		// Without a circle the list holds the tasks the user published or applied for.
		return communityId != null ? "_community_id=?" : "_personal_state<>?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// One argument for the one placeholder, chosen by the same null test as the selection:
		// circle "c1" gives _community_id = c1.
		return new String[]{communityId != null ? communityId : String.valueOf(CommunityTask.PERSONAL_STATE_TASK_UNAPPLY)};
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_time desc";
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		List<CommunityTaskElement> tasks = new ArrayList<CommunityTaskElement>();
		// A null cursor yields an empty list, which still replaces the shown tasks and turns on
		// the no-data view.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CommunityTaskElement task = new CommunityTaskElement();
				task.fromCursor(cursor);
				tasks.add(task);
			}
		}
		getView().updateTasks(tasks, false);
		getView().setNoDataVisible(tasks.isEmpty());
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		return ProcessorFactory.getProcessor(CommunityProcessor.class).loadTasks(communityId, schoolServerId, getPageIndex());
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		// Only a successful reply for a page after the first can end the paging: page "2" coming
		// back null or empty shows the no-more-data footer, while an empty page "0" does nothing
		// here.
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0)) && !TextUtils.equals(getPageIndex(), "0")) {
			List<?> tasks = (List<?>) data.getEntity();
			if (tasks == null || tasks.isEmpty()) {
				getView().showNoMoreData(null);
			}
		}
	}

	@Override
	public void openTaskDetail(String communityId, String taskId) {
		Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getTaskDetailActivity());
		// The circle id is sent under the key "enterprise_id", not "community_id".
		intent.putExtra("enterprise_id", communityId);
		intent.putExtra("task_id", taskId);
		getContext().startActivity(intent);
	}

	@Override
	public void showMyTasks() {
		Intent intent = new Intent(getContext(), ActMyTask.class);
		intent.putExtra("school_server_id", schoolServerId);
		getContext().startActivity(intent);
	}

	@Override
	public void onViewClicked(int viewId) {
		if (viewId == R.id.id_publish_mission) {
			Intent intent = new Intent(getContext(), ActEditTask.class);
			intent.putExtra("community_id", communityId);
			getContext().startActivityForResult(intent, REQUEST_PUBLISH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PUBLISH && resultCode == Activity.RESULT_OK) {
			// A publish confirmed with RESULT_OK reloads the list; a cancelled edit leaves it as
			// it is.
			refreshData();
		}
	}
}
