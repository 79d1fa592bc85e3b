/*
 * Presenter for a list of funny tests ordered by creation time, newest first. The list itself is
 * drawn from the local provider: every row under the funny-test URI, with no filter, sorted by
 * _create_time. The network load syncs the current page into that provider. onNetDataLoadFinished
 * adds an empty state only for the first page.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.model.FunnyTestService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TimeSortedListContract;
import com.teltano.loochadroid.campuscloud.mvp.view.TimeSortedListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class TimeSortedListPresenter extends BaseListPresenter<TimeSortedListView> implements TimeSortedListContract<TimeSortedListView> {

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The page index is passed to the sync service as a string; its result becomes the entity
        // that onNetDataLoadFinished reads.
        return ProcessorFactory.getProcessor(FunnyTestService.class).syncFunnyTest(getPageIndex());
    }

    @Override
    public String getLocalDBQuerySelection() {
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return null;
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_create_time DESC";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return  ProviderUris.CAMPUS_FUNNY_TEST_URI;
    }

    @Override
    public void onLocalDBQueryFinished(Cursor data) {
        // The cursor goes to the view as it is; the false flag is passed on unchanged.
        getView().showCursor(data, false);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        super.onNetDataLoadFinished(entityWrapper);
        // The check applies only to page "1". The entity is read as an Integer count, so a null
        // entity, or a count of zero or less, shows the no-data view, while later pages never do.
        if(TextUtils.equals("1", getPageIndex())) {
            if (null == entityWrapper.getEntity() || ((Integer) entityWrapper.getEntity()).intValue()<= 0) {
                getView().showNoData(null);
            }
        }
    }

}
