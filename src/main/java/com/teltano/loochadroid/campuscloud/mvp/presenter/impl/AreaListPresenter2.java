/*
 * Presents a paged list of area entries. Local rows come from the area list URI, filtered to _area
 * 4 and sorted by _order descending. Network pages come from the AreaListRequest processor. The
 * base list presenter drives these callbacks, and this class supplies the query parts and passes
 * the cursor to the view. The URI stays registered with CacheRegistry from initUIData until
 * onDestroy.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AreaListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AreaListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.CacheRegistry;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class AreaListPresenter2 extends BaseListPresenter<AreaListView> implements AreaListPresenter<AreaListView> {

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.AREA_LIST_URI;
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_area=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// Fills the single placeholder in "_area=?" with "4".
		return new String[]{String.valueOf(4)};
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_order DESC";
	}

    @Override
    public void initUIData() {
        super.initUIData();
        CacheRegistry.register(ProviderUris.AREA_LIST_URI);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, the reverse of registering after the base setup.
        CacheRegistry.unregister(ProviderUris.AREA_LIST_URI);
        super.onDestroy();
    }

    @Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		getView().onCursorLoaded(cursor, false);
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// the rank area its list reads (_area 4, in the server's rank order)
		return ProcessorFactory.getProcessor(AreaListRequest.class).countArea4Messages(getPageIndex());
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
		super.onNetDataLoadFinished(entityWrapper);
		// Only the first page can show the empty view, so a later page with no results keeps the
		// rows already shown.
		if (TextUtils.equals("1", getPageIndex())) {
			// The entity is read as the Integer count returned by countArea4Messages, and a null,
			// zero or negative count counts as empty.
			if (entityWrapper.getEntity() == null || (Integer) entityWrapper.getEntity() <= 0) {
				getView().showEmptyView(null);
			}
		}
	}
}
