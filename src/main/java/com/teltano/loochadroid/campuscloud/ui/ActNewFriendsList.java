/*
 * Shows a pull-to-refresh list of new-friend entries that the presenter feeds in as a cursor, with
 * a title button that opens the add-friend screen. createRefreshView builds the adapter that
 * setFriendsCursor later swaps cursors into, so a cursor can only be applied after it has run.
 * onCreate picks a user id from the intent before the base setup runs, then installs a
 * ChatListPresenter, the title and the button. Each onResume clears chat notifications.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAddFriend;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.mvp.view.NewFriendsView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NewFriendsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatListPresenter;
import com.teltano.loochadroid.ui.adapter.AdapterNewFreinds;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.NotificationUtils;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class ActNewFriendsList extends ActSlidingPullToRefreshListView<NewFriendsPresenter<NewFriendsView>,ListView> implements NewFriendsView {
	private AdapterNewFreinds adapter;
	/**
	 * Starts as the id stored in LoochaCookie; onCreate may replace it with the intent's userId
	 * extra.
	 */
	private String userId = LoochaCookie.getLoochaUserId();;

	@Override
	public void setFriendsCursor(Cursor cursor, boolean isExtra) {
		// The isExtra flag is not used; every call hands the whole cursor to the adapter.
		adapter.changeCursor(cursor);
	}

	@Override
	public void onActionSelected(int actionId) {
		switch (actionId) {
		// Logs the tap as event E_12_2_2 before opening ActAddFriend through the activity
		// manager's checked start.
		case R.id.id_add_friend:
			StatisticsAgentUtil.onEvent(this, "E_12_2_2");
			Intent intent = new Intent(this, ActAddFriend.class);
			CampusActivityManager.startActivityWithCheck(this, intent);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageId() {
		return "P_12_2";
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshBase<ListView> pullView = (PullToRefreshBase<ListView>) findViewById(R.id.id_list);
		// The adapter is created here, so setFriendsCursor depends on this method having run
		// first.
		adapter = new AdapterNewFreinds(this);
		pullView.getRefreshableView().setDividerHeight(0);
		pullView.getRefreshableView().setAdapter(adapter);
		return pullView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// BOTH lets the list be pulled from the top and from the bottom.
		return PullToRefreshBase.Mode.BOTH;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_new_friends_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra is read before super.onCreate. An empty userId extra falls back to the
		// LoochaCookie id, and a null intent keeps the initial value.
		Intent data = getIntent();
		if (data != null) {
			userId = data.getStringExtra("userId");
			if (StringUtil.isEmpty(userId)) {
				userId = LoochaCookie.getLoochaUserId();
			}
		}
		super.onCreate(savedInstanceState);
		setPresenter(new ChatListPresenter());
		setTitleRes(R.string.id_new_friends);
		addTitleButton(R.id.id_add_friend, getString(R.string.act_add_friend), 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so chat notifications are cleared while this list is
		// visible.
		NotificationUtils.getInstance().clearChatNotification();
	}
}
