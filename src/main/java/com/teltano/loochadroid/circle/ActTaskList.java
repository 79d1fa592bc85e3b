/*
 * Lists community tasks in a pull-to-refresh view that loads more when pulled from the end. The
 * screen also has a publish button, an empty-data view and a "my mission" popup entry.
 * TaskListAdapter reports row actions back here through TaskActionListener. Most of them go
 * straight to the presenter with the task's communityId and id. A state change or a deletion first
 * shows a confirmation dialog that cannot be cancelled. The presenter calls back through
 * updateTasks and setNoDataVisible.
 */
package com.teltano.loochadroid.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.adapter.TaskListAdapter;
import com.teltano.loochadroid.circle.cache.CommunityTaskElement;
import com.teltano.loochadroid.circle.presenter.TaskListPresenter;
import com.teltano.loochadroid.circle.presenter.TaskListPresenterImpl;
import com.teltano.loochadroid.circle.util.TaskUtil;
import com.teltano.loochadroid.circle.view.TaskListView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

import java.util.List;

public class ActTaskList extends ActCirclePullToRefreshBase<TaskListPresenter<TaskListView>, ListView>
		implements View.OnClickListener, AdapterView.OnItemClickListener, TaskListAdapter.TaskActionListener,TaskListView {
	Button publishButton;
	TaskListAdapter adapter;
	View noDataView;

	@Override
	public void onAbandonRequested(CommunityTaskElement missionTask, int state) {
		 getPresenter().updateState(missionTask.communityId,missionTask.id,state);
	}

	@Override
	public void onChatRequested(CacheUser user) {
		// The chat activity class comes from the router, and the user is passed under the
		// "cache_user" key.
		Intent chat = new Intent(this, ActivityRouter.getInstance().getChatActivity());
		chat.putExtra("cache_user",user);
		startActivity(chat);
	}

	@Override
	public void onAcceptRequested(CommunityTaskElement missionTask) {
		// Accepting only asks the presenter to query the task; the presenter takes it from there.
		getPresenter().queryTask(missionTask.communityId,missionTask.id);
	}

	@Override
	public void onStateChangeRequested(final CommunityTaskElement missionTask, final int state) {
		String tip = null;
		// State 1 uses the give-up tip and state 0 the confirm-payment tip; any other state leaves
		// tip null, so the dialog has no content text.
		if(state == 1){
			tip = getString(R.string.str_circle_task_give_up_tip);
		}else if(state == 0){
			tip = getString(R.string.str_circle_task_confirm_pay_tip);
		}
		// missionTask and state are final so the positive-button callback can use them after this
		// method returns.
		CustomDialog customDialog = new CustomDialog.Builder(this).setPositiveButton(R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getPresenter().updateTaskState(missionTask,state);
			}
		}).setContentText((CharSequence) tip).setNegativeButton(R.string.cancel, null).create();
		customDialog.setTitle(R.string.download_tips);
		// The dialog ignores back presses and outside taps, so only its two buttons close it.
		customDialog.setCancelable(false);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();

	}

	@Override
	public void updateTasks(List<CommunityTaskElement> communityTaskElements, boolean append) {
		adapter.setItems(communityTaskElements,append);
	}

	@Override
	public void onDoneRequested(CommunityTaskElement missionTask) {
		getPresenter().submitTask(missionTask.communityId,missionTask.id);
	}

	@Override
	public void setNoDataVisible(boolean visible) {
		noDataView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemSelected(int featureId) {
		// The base class handles the selection first; only the "my mission" entry added in
		// onCreate is handled here.
		super.onItemSelected(featureId);
		if (featureId == R.id.id_my_misson) {
			getPresenter().showMyTasks();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitleRes(R.string.str_mission_list);
		addPopupMenuEntry(R.id.id_my_misson, getString(R.string.str_my_mission));
		setPresenter(new TaskListPresenterImpl());
		publishButton = (Button) findViewById(R.id.id_publish_mission);
		publishButton.setOnClickListener(this);
		noDataView = findViewById(R.id.id_no_data);
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	protected PullToRefreshBase<ListView> ensureDataLoadingView() {
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
		// The adapter sends row actions to this activity, and whole-row taps come through
		// onItemClick.
		adapter = new TaskListAdapter(this,0);
		adapter.setListener(this);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onRepostRequested(CommunityTaskElement missionTask) {
		// Reposting first fetches the task by community and task id.
		getPresenter().fetchTask(missionTask.communityId,missionTask.id);
	}

	@Override
	public void onGroupClicked(CommunityTaskElement item) {
		getPresenter().openTaskDetail(item.communityId,item.id);
	}

	@Override
	public void onGroupLongPressed(final CommunityTaskElement item) {
		// The dialog appears only when TaskUtil allows deletion for this community; otherwise a
		// long press does nothing.
		if(TaskUtil.canDeleteTask(item.communityId)){
			CustomDialog customDialog = new CustomDialog.Builder(this).setPositiveButton(R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On confirm, the community, message and task ids are passed together to the
					// presenter.
					getPresenter().sendMessage(item.communityId,item.messageId,item.id);
				}
			}).setContentText(R.string.str_task_delete_tip).setNegativeButton(R.string.cancel, null).create();
			customDialog.setTitle(R.string.download_tips);
			customDialog.setCancelable(false);
			customDialog.setCanceledOnTouchOutside(false);
			customDialog.show();
		}

	}

	@Override
	protected int getBodyLayoutId() {
		return R.layout.layout_mission_list_view;
	}

	@Override
	public void onClick(View v) {
		// Only the view id is passed, so the presenter picks the action, for example for the
		// publish button.
		getPresenter().onViewClicked(v.getId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommunityTaskElement taskElement = (CommunityTaskElement) parent.getItemAtPosition(position);
		// Positions that yield no task element are ignored.
		if(taskElement != null) {
			getPresenter().openTaskDetail(taskElement.communityId, taskElement.id);
		}

	}


	@Override
	public String getPageId() {
		// A fixed identifier, the same for every instance of this screen.
		return "P_35_5";
	}
}
