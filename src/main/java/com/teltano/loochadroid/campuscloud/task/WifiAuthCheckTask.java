package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IWifiCheckPresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

/**
 * The authentication step of the Wi-Fi check: whether the campus Wi-Fi lets the phone through
 * (the result of the check of the Wi-Fi network), for the Wi-Fi check screen.
 */
public class WifiAuthCheckTask extends HTTPDataLoader<Object, IWifiCheckPresenter> {

    public WifiAuthCheckTask(Context context, IWifiCheckPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The result of the check is returned as it is. The presenter gets it inside the
        // EntityWrapper.
        return ProcessorFactory.getProcessor(BroadbandApplyProcessor.class).checkWifiNetwork();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processFinishedResult(Loader loader, EntityWrapper data) {
        IWifiCheckPresenter presenter = getPresenter();
        // Without a presenter the result is dropped.
        if (presenter != null) {
            // This loader passes no extra args, so the third argument is always null.
            presenter.onAuthFinished(loader, data, null);
        }
    }
}
