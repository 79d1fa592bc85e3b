/*
 * Fetches the newest cover entry when the UI data is set up, hands it to the view, and opens the
 * full cover list on request. initUIData restarts a loader keyed by the presenter's hashCode. The
 * loader's background step asks the cover service for entries and keeps only the first. Its finish
 * callback passes that entry to the view only when the presenter, its view, the result and its
 * entity are all present.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.appui.ActCoverPeopleList;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CoverPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CoverView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.provider.processor.CoverService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.List;

/**
 * The cover person: shows the latest cover (the first of the cover list) and opens the list of
 * all covers.
 */
public class CoverPresenterImpl extends BasePresenter2<CoverView> implements CoverPresenter<CoverView> {

    @Override
    public void initUIData() {
        super.initUIData();
        // Using hashCode as the id gives each presenter instance its own loader, and restarting
        // rather than initialising issues a fresh request on every call.
        restartLoader(hashCode(), null, new LatestCoverLoader(getContext(), this));
    }

    @Override
    public void openCoverList() {
        CampusActivityManager.startActivityWithCheck(getContext(), new Intent(getContext(), ActCoverPeopleList.class));
    }

    static class LatestCoverLoader extends HTTPDataLoader<CoverInfo, CoverPresenterImpl> {
        LatestCoverLoader(Context context, CoverPresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            List<CoverInfo> covers = ProcessorFactory.getProcessor(CoverService.class).getCovers("0", 1).getList();
            // An empty or null list gives null instead of calling get(0), which would throw
            // IndexOutOfBoundsException on an empty list.
            return covers == null || covers.isEmpty() ? null : covers.get(0);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<CoverInfo>> loader, EntityWrapper<CoverInfo> data) {
            CoverPresenterImpl presenter = getPresenter();
            // The presenter may be gone or detached from its view by the time the load ends, and a
            // failed or empty load may bring no wrapper or no entity; any of these skips the
            // update.
            if (presenter != null && presenter.getView() != null && data != null && data.getEntity() != null) {
                presenter.getView().showCoverInfo(data.getEntity());
            }
        }
    }
}
