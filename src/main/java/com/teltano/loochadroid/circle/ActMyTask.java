package com.teltano.loochadroid.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.circle.adapter.TaskListAdapter;

/**
 * The user's own tasks in the school ("school_server_id"): those published and those applied for,
 * with the actions of their owner.
 */
public class ActMyTask extends ActTaskList {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitleRes(R.string.str_my_mission);
		publishButton.setVisibility(View.GONE);
	}

	@Override
	protected PullToRefreshBase<ListView> ensureDataLoadingView() {
		PullToRefreshBase<ListView> listView = super.ensureDataLoadingView();
		adapter = new TaskListAdapter(this, 1);
		adapter.setListener(this);
		listView.getRefreshableView().setAdapter(adapter);
		return listView;
	}

	@Override
	protected int getLayoutId6() {
		return R.layout.layout_my_mission_list;
	}

	@Override
	public String getPageId() {
		return "P_35_6";
	}
}
