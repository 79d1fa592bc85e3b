/*
 * Pages a list of users belonging to userId for BaseListPresenter. It supplies the network load
 * for the current page through UserListService, and a local query on USER_LIST_URI for rows whose
 * _owner_id matches, newest _create_time first. initUIData resolves userId before calling the base
 * initUIData, so the id is set before these hooks can read it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.UserListService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.UserListContract;
import com.teltano.loochadroid.campuscloud.mvp.view.UserListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class UserListPresenter extends BaseListPresenter<UserListView> implements UserListContract<UserListView> {
	/**
	 * Taken from the "userId" extra, or the logged-in user's id when that extra is missing or
	 * empty.
	 */
	protected String userId = null;

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		return ProcessorFactory.getProcessor(UserListService.class).queryUserList(getPageIndex(),userId);
	}


	@Override
	public String getLocalDBQuerySelection() {
		return "_owner_id=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return new String[] { userId };
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return  "_create_time DESC";
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.USER_LIST_URI;
	}

	@Override
	public void initUIData() {
		Intent intent = getContext().getIntent();
		if (null != intent) {
			if (intent.hasExtra("userId")) {
				userId = intent.getStringExtra("userId");
			}
		}
		if (TextUtils.isEmpty(userId)) {
			userId = LoochaCookie.getLoochaUserId();
		}
		// Runs after userId is set, because the network task and the selection arguments both read
		// it.
		super.initUIData();
	}

	@Override
	public void onLocalDBQueryFinished(Cursor data) {
		getView().showUsers(data, false);
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		super.onNetDataLoadFinished(data);
		// The page index is compared as the string "1", and the entity is cast to Integer. For
		// example, a first page with entity 0 or null shows the empty view, while page "2" with 0
		// does not.
		if (TextUtils.equals("1", getPageIndex()) && (data.getEntity() == null || (Integer) data.getEntity() <= 0)) {
			getView().showEmptyView(null);
		}
	}
}
