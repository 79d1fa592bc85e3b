/*
 * Lists nearby users in a pull-to-refresh list with pulling turned off. A title button switches
 * the gender filter, and a friend request is sent when the add-friend dialog closes. The base
 * class builds the list through createRefreshView, which also creates the adapter. The
 * NearbyUserPresenter set in onCreate fills that adapter through showNearbyUsers.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NearbyFriendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.NearbyUserPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyFriendView;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.loochadroid.ui.dialog.AddFriendWithVoiceDialog;

import java.util.List;

public class ActNearbyUser extends ActSlidingPullToRefreshListView<NearbyFriendPresenter<NearbyFriendView>, ListView> implements DialogInterface.OnDismissListener, NearbyFriendView {
	private SearchFriendCommonAdapter adapter;
	private AddFriendWithVoiceDialog filterDialog;
	/**
	 * Gender code: 1 shows the man button and 2 the woman button. It starts at 2.
	 */
	private int gender = 2;

	@Override
	public void showNearbyUsers(List<UserNearBy> users, boolean isLoadMore) {
		adapter.setData(users, isLoadMore);
	}

	/**
	 * Clears the title first, so at most one gender button shows. Any value other than 1 or 2
	 * leaves the title with no button.
	 */
	public void setGender(int gender) {
		clearTitleButtons();
		this.gender = gender;
		if (gender == 1) {
			addTitleButton(R.id.id_gender_man, "", R.drawable.ic_pop_gender_man, 0);
		} else if (gender == 2) {
			addTitleButton(R.id.id_gender_woman, "", R.drawable.ic_pop_gender_woman, 0);
		}
	}

	@Override
	public void onActionSelected(int resId) {
		// Tapping the shown gender switches to the other one
		switch (resId) {
		case R.id.id_gender_man:
			// The presenter is told first so it can fetch for the new gender, then the title
			// button is redrawn to match.
			gender = 2;
			getPresenter().changeGender(gender);
			setGender(gender);
			break;
		case R.id.id_gender_woman:
			gender = 1;
			getPresenter().changeGender(gender);
			setGender(gender);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageId() {
		return "P_26_5";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_nearby_user;
	}

	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.id_list);
		refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
		refreshListView.getRefreshableView().setDividerHeight(0);
		// The adapter is created here, so showNearbyUsers only works after the base class has
		// called createRefreshView.
		adapter = new SearchFriendCommonAdapter<>(this);
		refreshListView.getRefreshableView().setAdapter(adapter);
		return refreshListView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// Turns off both pull-to-refresh and pull-to-load-more gestures.
		return PullToRefreshBase.Mode.DISABLED;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.nearby_person);
		setPresenter(new NearbyUserPresenter());
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the filter dialog's result is handled. Code 1 sends the request with false and code
		// 3 with true. Any other code sends nothing.
		if (dialog == filterDialog) {
			switch (filterDialog.getResultCode()) {
			case 1:
				getPresenter().sendFriendRequest(filterDialog.getUser(), filterDialog.getMessage(), false);
				break;
			case 3:
				getPresenter().sendFriendRequest(filterDialog.getUser(), filterDialog.getMessage(), true);
				break;
			}
		}
	}
}
