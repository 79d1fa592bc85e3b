/*
 * Lists the school group's area-7 contents, newest first, from the local AREA_CONTENTS_URI table,
 * and pages more from the network through AreaListRequest. The local query records whether the
 * cache was empty. The network result, read as a count, then decides whether to show the
 * first-page-empty state and the empty view. The URI is registered with CacheRegistry.observers
 * for as long as the presenter lives.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.OwnerAreaListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.OwnerAreaView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.friend.CacheRegistry;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class OwnerAreaPresenter extends BaseListPresenter<OwnerAreaView>
		implements OwnerAreaListPresenter<OwnerAreaView> {

	protected String userId = null;

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.AREA_CONTENTS_URI;
	}

    /**
     * Stays false until the first local query returns, so the empty view cannot be shown before
     * then.
     */
    private boolean cursorEmpty = false;
    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        cursorEmpty = (cursor == null || cursor.getCount() == 0);
        getView().setCursor(cursor,false);
    }

	@Override
	public String getLocalDBQuerySelection() {
		return "_area=? and _owner=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// The area is fixed at 7 and the owner is the school group id from CampusSettings.
		return new String[] {
				String.valueOf(7),
				CampusSettings.getSchoolGroupId()
		};
	}

    @Override
    public String getLocalDBQuerySortOrder (){
        return "_create_time DESC";
    }

	@Override
	public Object doNetDataLoadingTask() throws ConnectException,
			HttpException, HttpRequestStatusException {
        return ProcessorFactory.getProcessor(AreaListRequest.class)
                .loadArea7Messages(getPageIndex(), CampusSettings.getSchoolGroupId());
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		CacheRegistry.observers.register(ProviderUris.AREA_CONTENTS_URI);
	}

	@Override
	public void onDestroy() {
		CacheRegistry.observers.unregister(ProviderUris.AREA_CONTENTS_URI);
		super.onDestroy();
	}

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> result) {
		super.onNetDataLoadFinished(result);
        boolean networkError = true;
        if(result.getEntity() != null){
            // The entity is cast to Integer, and only a positive count clears networkError.
            // Example: page "1" with a count of 0 calls showFirstPageEmpty(null), and if the local
            // cursor was also empty it calls showEmptyView(true). A null entity counts the same as
            // zero.
            Integer ret = (Integer) result.getEntity();
            if(ret > 0){
                networkError = false;
            }
        }
        if(TextUtils.equals("1", getPageIndex()) && networkError){
            getView().showFirstPageEmpty(null);
        }
        getView().showEmptyView((cursorEmpty && networkError));
	}
}
