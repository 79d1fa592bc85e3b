/*
 * Shows a praise ranking in a list whose header comes from a layout; the rows are filled once,
 * from a background request started in onCreate. LoadRanksTask posts the user id and a type
 * parameter. It then turns the returned users into a MatrixCursor, which replaces the adapter's
 * cursor on the main thread.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.campus.UserRank;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.ui.adapter.AdapterUserRanks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The praise ranking of users: the ranks come from the server (MESSAGE_RANKS) and are listed by
 * AdapterUserRanks from a cursor with the columns it reads.
 */
public class ActCampusUserRanks extends ActSlidingBase {
	/**
	 * Column order must match the values in each addRow call below; the first column, "_id", holds
	 * the row's position in the ranking.
	 */
	private static final String[] COLUMNS = new String[] { "_id", "_user_id", "_name", "_avatar", "_depart_name",
			"_school_name", "_praise_sum" };
	private AdapterUserRanks adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.str_mine_plus_ranking);
		ListView listView = new ListView(this);
		listView.addHeaderView(getLayoutInflater().inflate(R.layout.layout_campus_user_rank_header_view, listView, false));
		adapter = new AdapterUserRanks(this);
		listView.setAdapter(adapter);
		setBody(listView);
		new LoadRanksTask().execute();
	}

	private class LoadRanksTask extends AsyncTask<Void, Void, List<UserRank>> {

		@Override
		protected List<UserRank> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", LoochaCookie.getLoochaUserId());
			try {
				List<ParamEntity> paramList = new ArrayList<ParamEntity>();
				ParamEntity paramEntity = new ParamSendEntity();
				paramEntity.setParaName("type");
				paramEntity.setContenBody(String.valueOf(UserRank.TYPE_PRAISE));
				paramList.add(paramEntity);
				ServerResponseCampusUser response = NewBaseProcessor.queryFromCloud(map, UrlConstant.MESSAGE_RANKS,
						paramList, ServerResponseCampusUser.class);
				// A failed request leaves the list empty.
				if (response != null && response.userranks != null) {
					return response.userranks.getUsers();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response, a missing userranks field or any exception all end here with null.
			return null;
		}

		@Override
		protected void onPostExecute(List<UserRank> ranks) {
			// On null the adapter keeps whatever cursor it already had, and an activity that is
			// finishing is not updated.
			if (ranks == null || isFinishing()) {
				return;
			}
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			int index = 0;
			// Ids count from 0 in the order the server sent the users, so the first user gets _id
			// 0, the second _id 1.
			for (UserRank rank : ranks) {
				cursor.addRow(new Object[] { index++, rank.id, rank.name, rank.avatar, rank.depart_name,
						rank.school_name, rank.praiseNum });
			}
			adapter.changeCursor(cursor);
		}
	}
}
