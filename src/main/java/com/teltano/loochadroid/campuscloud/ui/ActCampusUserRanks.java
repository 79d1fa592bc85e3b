package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.adapter.AdapterUserRanks;

/**
 * The praise ranking of users, listed by AdapterUserRanks from the cursor it is given.
 */
public class ActCampusUserRanks extends ActSlidingBase {
	private AdapterUserRanks adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitleRes(R.string.str_mine_plus_ranking);
		ListView listView = new ListView(this);
		listView.addHeaderView(getLayoutInflater().inflate(R.layout.layout_campus_user_rank_header_view, listView, false));
		adapter = new AdapterUserRanks(this);
		listView.setAdapter(adapter);
		setBody(listView);
	}
}
