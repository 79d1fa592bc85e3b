/*
 * Reuses ActTaskList with its own title, body layout and page id, and hides publishButton once
 * super.onCreate has returned.
 */
package com.teltano.loochadroid.circle;

import android.os.Bundle;
import android.view.View;

/**
 * The user's own tasks in the school ("school_server_id"): those published and those applied for,
 * in the task list's rows (adapter mode 0), which give each task the actions of its publisher or,
 * for a task the user took, of its taker.
 */
public class ActMyTask extends ActTaskList {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitleRes(R.string.str_my_mission);
		publishButton.setVisibility(View.GONE);
	}

	@Override
	protected int getBodyLayoutId() {
		return R.layout.layout_my_mission_list;
	}

	@Override
	public String getPageId() {
		return "P_35_6";
	}
}
