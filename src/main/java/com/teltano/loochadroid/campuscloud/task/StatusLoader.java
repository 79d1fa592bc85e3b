/*
 * Sends a new switch value for one buzzing friend to the server in the background and reports the
 * outcome to the presenter. The user id and status come from the loader's bundle arguments. The
 * task returns null, so the presenter learns of success or failure only through the EntityWrapper.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingFriendsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingPresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

/**
 * Sets the switches of a buzzing friend ("userId"): "status" holds the new switch bits (1 the
 * alert, 2 the shake).
 */
public class StatusLoader extends HTTPDataLoader<Void, Object> {

    public StatusLoader(Context context, Object presenter) {
        super(context, presenter);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        Bundle args = getBundleArgs();
        // A missing "status" reads as 0 from the Bundle and a missing "userId" as null; both are
        // passed on unchanged.
        ProcessorFactory.getProcessor(BuzzingService.class).updateSwitchValue(args.getString("userId"), args.getInt("status"));
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processFinishedResult(Loader loader, EntityWrapper data) {
        Object presenter = getPresenter();
        // Dispatch is by type, BuzzingFriendsPresenter first; any other presenter gets nothing.
        if (presenter instanceof BuzzingFriendsPresenter) {
            ((BuzzingFriendsPresenter) presenter).onSwitchLoadFinished(loader, data);
        } else if (presenter instanceof BuzzingPresenter) {
            ((BuzzingPresenter) presenter).onDeleteBuzzingFinished(loader, data);
        }
    }
}
