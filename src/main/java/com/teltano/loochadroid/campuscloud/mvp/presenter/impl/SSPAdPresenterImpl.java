/*
 * Reports an ad click by running a tracking task on the click-tracking URL with the network task
 * type. A null or empty URL is ignored.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.presenter.SSPAdPresenter;
import com.teltano.loochadroid.campuscloud.mvp.views.SSPAdMvpView;
import com.teltano.loochadroid.ui.controls.task.ImpressionTrackTask;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * Reports the clicks on an ad of the ad network to its tracking address.
 */
public class SSPAdPresenterImpl extends BasePresenter<Context, SSPAdMvpView> implements SSPAdPresenter<SSPAdMvpView> {
    @Override
    public void trackClick(String trackClickUrl) {
        if (!TextUtils.isEmpty(trackClickUrl)) {
            // A new task is created on each call, so repeated clicks are each reported.
            new ImpressionTrackTask(trackClickUrl).execute(com.teltano.loochadroid.utils.async.BaseAsyncTask.TYPE_NET);
        }
    }
}
