/*
 * Asks BroadbandApplyProcessor.isWifiConnected in the background and routes the wrapped result to
 * one of four presenter callbacks. The callback is chosen by the presenter's type, in a fixed
 * order that starts with MvpPresenter. An object set before the load is passed back unchanged, so
 * the caller can tell which request finished.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GetPasswordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MvpPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpeakMessagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WifiStatusPresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

/**
 * Checks whether the Wi-Fi the phone is on is the campus Wi-Fi (the portal answers the testing
 * address); the presenter gets true or false, with the args (or tag) set on the loader.
 */
public class WifiCheckLoader extends HTTPDataLoader<Boolean, Object> {

    /**
     * Caller-supplied object echoed to the presenter; null unless setArgs or setTag was called.
     */
    private Object args;

    public WifiCheckLoader(Context context, Object presenter) {
        super(context, presenter);
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    /**
     * Writes the same field as setArgs, so whichever of the two is called last wins.
     */
    public void setTag(Object tag) {
        this.args = tag;
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.getProcessor(BroadbandApplyProcessor.class).isWifiConnected();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processFinishedResult(Loader loader, EntityWrapper data) {
        Object presenter = getPresenter();
        // A GetPasswordPresenter receives the result through onOfflineLoaded rather than a
        // wifi-check callback; a presenter of no listed type gets nothing.
        if (presenter instanceof MvpPresenter) {
            ((MvpPresenter) presenter).onWifiCheckFinished(loader, data, args);
        } else if (presenter instanceof SpeakMessagePresenter) {
            ((SpeakMessagePresenter) presenter).onWifiCheckFinished(loader, data, args);
        } else if (presenter instanceof GetPasswordPresenter) {
            ((GetPasswordPresenter) presenter).onOfflineLoaded(loader, data, args);
        } else if (presenter instanceof WifiStatusPresenter) {
            ((WifiStatusPresenter) presenter).handleWifiCheckResult(loader, data, args);
        }
    }
}
