package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GetPasswordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MvpPresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.wifi.processor.WifiProcessor;

import java.net.ConnectException;

/**
 * Takes the user's device off the campus Wi-Fi ("qrcode_id" names the session of the QR code
 * login): a portal session is ended at the portal, a QR code login (or online type 7) is
 * taken offline, any other is cancelled. The presenter gets the result with the args set on
 * the loader.
 */
public class OfflineRequestLoader extends HTTPDataLoader<Void, Object> {

    /**
     * These args are not used by the loader itself. They go back to the presenter as they are, and
     * stay null if setArgs is never called.
     */
    private Object args;

    public OfflineRequestLoader(Context context, Object presenter) {
        super(context, presenter);
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // A logoff URL, meaning a portal session, takes precedence over the QR code settings.
        if (!TextUtils.isEmpty(CampusSettings.getLogoffUrl())) {
            ProcessorFactory.getProcessor(WifiProcessor.class).goOffline();
        } else {
            // A missing "qrcode_id" reaches the call as null.
            String qrcodeId = getBundleArgs().getString("qrcode_id");
            if (CampusSettings.isQrcodeOnline() || TextUtils.equals(CampusSettings.getLocalQrcodeProvinceId(), "7")) {
                ProcessorFactory.getApi(TelecomWifiApi.class).offlineWifi(qrcodeId);
            } else {
                ProcessorFactory.getApi(BroadbandApplyProcessor.class).cancelQrCode(qrcodeId);
            }
        }
        // The call's reply is not used. The presenter learns the outcome from the EntityWrapper
        // the base loader builds.
        return null;
    }

    @Override
    public void processFinishedResult(Loader loader, EntityWrapper data) {
        Object presenter = getPresenter();
        // The first matching interface wins. A presenter matching neither is not told.
        if (presenter instanceof MvpPresenter) {
            ((MvpPresenter) presenter).onDisableResult(loader, data, args);
        } else if (presenter instanceof GetPasswordPresenter) {
            ((GetPasswordPresenter) presenter).onOfflineFinished(loader, data, args);
        }
    }
}
