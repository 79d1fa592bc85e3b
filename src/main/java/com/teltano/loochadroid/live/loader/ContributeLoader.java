/*
 * Fetches one page of an anchor's rewards. doHTTPDataLoadingTask reads the loader's bundle and
 * calls LiveService.getRewards, and onLoadFinished hands the resulting EntityWrapper to the
 * LiveUserAware presenter given at construction.
 */
package com.teltano.loochadroid.live.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.LiveUserAware;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

/**
 * Loads one page of the rewards given to an anchor ("userId", "page_index", "limit" arguments)
 * and hands it to the presenter.
 */
public class ContributeLoader extends HTTPDataLoader {
    public ContributeLoader(Context context, LiveUserAware presenter) {
        super(context, presenter);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        Bundle args = getBundleArgs();
        // All three arguments are read as strings; Bundle.getString gives null for a missing key.
        return ProcessorFactory.getInstance(LiveService.class).getRewards(args.getString("userId"), args.getString("page_index"), args.getString("limit"));
    }

    @Override
    public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
        // The base handler runs first; the cast holds because the constructor accepts only a
        // LiveUserAware.
        super.onLoadFinished(loader, entityWrapper);
        ((LiveUserAware) getPresenter()).onRewardsLoaded(loader, entityWrapper);
    }
}
