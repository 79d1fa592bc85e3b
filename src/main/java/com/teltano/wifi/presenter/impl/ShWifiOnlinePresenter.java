/*
 * Shows the list of online sessions and lets the user end one. doNetDataLoadingTask fetches the
 * list through WifiProcessor, and onNetDataLoadFinished maps the reply's resultCode either to the
 * view's list or to an error toast. kill shows a progress dialog and starts ShKillLoader with the
 * session in its bundle. The loader calls logoff with that session's userip and nasip and hands
 * the reply back to onShLogoutFinished, which removes the item on success.
 */
package com.teltano.wifi.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;
import com.teltano.wifi.model.ShWifiLogoffReply;
import com.teltano.wifi.model.ShWifiOnlineInfo;
import com.teltano.wifi.model.ShWifiOnlineResp;
import com.teltano.wifi.presenter.IPresenterShWifiOnline;
import com.teltano.wifi.processor.WifiProcessor;
import com.teltano.wifi.view.ShWifiOnlineView;

import java.net.ConnectException;

public class ShWifiOnlinePresenter extends BasePresenter3<ShWifiOnlineView> implements IPresenterShWifiOnline<ShWifiOnlineView> {

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        WifiProcessor processor = ProcessorFactory.getProcessor(WifiProcessor.class);
        return processor.getOnlineList();
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> wrapper) {
        Object object = wrapper.getEntity();
        ShWifiOnlineResp data = (ShWifiOnlineResp) object;
        if (data != null) {
            // An unparsable code becomes -1 and falls to the generic error. For example, "0" shows
            // the list, "28" shows its own message, and "abc" shows the generic error.
            int resultCode = ConvertUtil.stringToInt(data.resultCode, -1);
            if (resultCode == 0) {
                getView().setOnlineList(data.onlineInfos, false);
            } else if (resultCode == 1) {
                toastResult(R.string.str_sh_wifi_query_error1);
            } else if (resultCode == 2) {
                toastResult(R.string.str_sh_wifi_query_error2);
            } else if (resultCode == 3) {
                toastResult(R.string.str_sh_wifi_query_error3);
            } else if (resultCode == 4) {
                toastResult(R.string.str_sh_wifi_query_error4);
            } else if (resultCode == 28) {
                toastResult(R.string.str_sh_wifi_query_error28);
            } else if (resultCode == 29) {
                toastResult(R.string.str_sh_wifi_query_error29);
            } else if (resultCode == 99) {
                toastResult(R.string.str_sh_wifi_query_error99);
            } else {
                toastResult(R.string.str_sh_wifi_query_error);
            }
        } else {
            toastResult(R.string.str_sh_wifi_query_error);
        }
    }

    @Override
    public void kill(ShWifiOnlineInfo shWifiOnlineInfo) {
        // The dialog is dismissed in onShLogoutFinished once the loader reports back.
        showInteractingProgressDialog("", true);
        Bundle args = new Bundle();
        // The session travels to the loader as a Serializable under this key; ShKillLoader reads
        // it back with the same key.
        args.putSerializable("shwifionlineinfo", shWifiOnlineInfo);
        restartLoader(R.id.id_sh_wifi_kill, args, new ShKillLoader(getContext(), this));
    }

    //注销
    private void onShLogoutFinished(Loader<EntityWrapper<ShWifiLogoffReply>> loader, EntityWrapper<ShWifiLogoffReply> data, ShWifiOnlineInfo onlineInfo) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (data.getEntity() != null) {
            // Only response code "150" counts as success and removes the session from the view;
            // any other code, or no entity, is a failure.
            if (TextUtils.equals(data.getEntity().responseCode, String.valueOf(150))) {
                toastResult(R.string.str_sh_wifi_logout_success);
                getView().removeItem(onlineInfo);
            } else {
                // When handleAlert is set, the failure has already been reported elsewhere, so no
                // second toast is shown.
                if (!data.handleAlert) {
                    toastResult(R.string.str_sh_wifi_logout_fail);
                }
            }
        } else {
            if (!data.handleAlert) {
                toastResult(R.string.str_sh_wifi_logout_fail);
            }
        }
    }

    private void toastResult(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    static class ShKillLoader extends HTTPDataLoader<ShWifiLogoffReply, ShWifiOnlinePresenter> {
        /**
         * Kept from doHTTPDataLoadingTask so onLoadFinished can pass the same session back for
         * removal.
         */
        ShWifiOnlineInfo onlineInfo;

        public ShKillLoader(Context context, ShWifiOnlinePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public ShWifiLogoffReply doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            onlineInfo = (ShWifiOnlineInfo) getBundleArgs().getSerializable("shwifionlineinfo");
            return ProcessorFactory.getProcessor(WifiProcessor.class)
                    .logoff(onlineInfo.userip, onlineInfo.nasip);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<ShWifiLogoffReply>> loader, EntityWrapper<ShWifiLogoffReply> data) {
            super.onLoadFinished(loader, data);
            // getPresenter can be null here, in which case the dialog is not dismissed by this
            // loader.
            if (getPresenter() != null) {
                getPresenter().onShLogoutFinished(loader, data, onlineInfo);
            }
        }
    }
}
