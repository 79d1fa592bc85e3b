/*
 * Supplies the home waterfall's data sources to AbstractWaterfallPresenter. Local rows come from
 * WATERFALL_URI filtered by _type, and each server page comes from
 * CampusGuideProcessor.loadTypeOne for the page index kept by the base.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.net.Uri;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.mvp.model.CampusGuideProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterfallPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.HomeWaterfallView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.net.ConnectException;
import java.util.List;

/**
 * The home waterfall: the posts of the home feed (waterfall type 1), paged from the server and
 * shown from the local store.
 */
public class WaterfallPresenterImpl extends AbstractWaterfallPresenter<HomeWaterfallView> implements WaterfallPresenter<List<CacheWaterfall>, HomeWaterfallView> {
    @Override
    protected Uri getContentUri() {
        return ProviderUris.WATERFALL_URI;
    }

    @Override
    protected String getSelection() {
        // The selection and getSelectionArgs must stay in step: the one placeholder here is filled
        // with "1", so only rows whose _type is 1 are shown.
        return "_type=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{String.valueOf(1)};
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.getProcessor(CampusGuideProcessor.class).loadTypeOne(getPageIndex());
    }
}
