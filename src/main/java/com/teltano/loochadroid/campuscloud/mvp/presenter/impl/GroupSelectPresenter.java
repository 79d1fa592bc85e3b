/*
 * Lists the groups of another user, identified by the "userId" extra, and decides what tapping a
 * group does. When the intent sets "click_to_back", a tap returns the group's name and id, with
 * type 2, to the calling activity and finishes that activity. Otherwise only groups whose verify
 * value equals Group.LEAGUE_VERIFY_GROUP open a group card. Non-empty network results replace the
 * view's groups on page "0" and are appended on later pages.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupsListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.ui.adapter.GroupCardHelper;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class GroupSelectPresenter extends BasePresenter3<GroupsListView> implements GroupsPresenter<GroupsListView> {

	private String userId;
	/**
	 * False unless the launching intent sets "click_to_back".
	 */
	boolean clickToBack = false;

	@Override
	public void onGroupSelected(CacheGroup cacheGroup) {
		if (clickToBack) {
			// A result can only be delivered from an Activity context; from any other context the
			// tap does nothing.
			if (getContext() instanceof Activity) {
				Activity activity = (Activity) getContext();
				Intent intent = new Intent();
				intent.putExtra("name", cacheGroup.name);
				intent.putExtra("other_user", cacheGroup.id);
				intent.putExtra("type", 2);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		} else {
			// verify is held as a string, so the constant is compared in its string form.
			if (TextUtils.equals(cacheGroup.getVerify(), String.valueOf(Group.LEAGUE_VERIFY_GROUP))) {
				GroupCardHelper.openGroupCard(getContext(), cacheGroup);
			}
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		return ProcessorFactory.getProcessor(GroupDataSource.class).loadOtherUserGroups
				(getPageIndex(), userId);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent data = getContext().getIntent();
		if (data != null) {
			// Read without a hasExtra check, so userId is null when the extra is missing.
			userId = data.getStringExtra("userId");
			if (data.hasExtra("click_to_back")) {
				clickToBack = data.getBooleanExtra("click_to_back", false);
			}
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		if (data != null && data.getEntity() != null) {
			List<CacheGroup> groups = (List<CacheGroup>)data.getEntity();
			// An empty or null list leaves the view untouched, on the first page as well.
			if (groups.size() > 0) {
				if (getPageIndex().equals("0")) {
					getView().setGroups(groups, false);
				} else {
					getView().setGroups(groups, true);
				}
			}
		}
	}
}
