/*
 * Loads a paged list of area posts. The network task calls one of two AreaListRequest processor
 * methods, chosen by areaType. The local list is read from ProviderUris.AREA_URI, filtered on
 * _area equal to areaType and sorted newest first. initUIData must run before any loading, because
 * it sets areaType from the launching intent and registers the URI with CacheRegistry; onDestroy
 * unregisters it. The network result is cast to Integer, and the first page shows the empty view
 * when that value is null or at most zero.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.presenter.IAreaListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AreaListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.CacheRegistry;
import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class AreaListPresenter extends BaseListPresenter<AreaListView> implements IAreaListPresenter<AreaListView> {

	/**
	 * 地区类型，也用作本地查询条件
	 */
	private int areaType = 1;

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// the area the local list reads (_area = areaType): 2 the double posts, 1 the PK posts
		if (areaType == 2) {
			return ProcessorFactory.getProcessor(AreaListRequest.class).countUserRankMessages(getPageIndex());
		}
		return ProcessorFactory.getProcessor(AreaListRequest.class).countCompeteMessages(getPageIndex());
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_area=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// The selection argument must be a string, so areaType 2 becomes "2" and fills the single
		// placeholder in _area=?.
		return new String[]{String.valueOf(areaType)};
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_create_time DESC";
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.AREA_URI;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if (intent != null && intent.hasExtra("type")) {
			// Without a "type" extra, areaType keeps its field default of 1; the default argument
			// here only applies when the extra exists but is not an int.
			areaType = intent.getIntExtra("type", 1);
		}
		CacheRegistry.register(ProviderUris.AREA_URI);
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in initUIData and runs before the base teardown.
		CacheRegistry.unregister(ProviderUris.AREA_URI);
		super.onDestroy();
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		super.onNetDataLoadFinished(data);
		// The page index is compared as the string "1", so only the first page can switch to the
		// empty view; a zero result on a later page leaves the list unchanged.
		if (TextUtils.equals("1", getPageIndex())) {
			if (data.getEntity() == null || (data.getEntity() != null && (Integer) data.getEntity() <= 0)) {
				getView().showEmptyView(null);
			}
		}
	}

	@Override
	public void onLocalDBQueryFinished(Cursor data) {
		getView().onCursorLoaded(data, false);
	}
}
