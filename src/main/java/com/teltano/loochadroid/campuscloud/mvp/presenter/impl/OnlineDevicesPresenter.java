/*
 * Lists the devices currently online on the user's campus network and lets the user disconnect
 * one, using two background HTTP loaders that report back to this presenter. loadOnlineDevices,
 * also run on UI init, shows a progress dialog and restarts a loader that fetches the list. Its
 * callback caches the list in onlineDevices and hands it to the view. kickoffDevice packs the
 * device id and addresses into a Bundle for a second loader; on success its callback removes the
 * matching entry from the cached list and redraws it. Both loaders choose the TelecomWifiApi or
 * BroadbandApplyProcessor backend from CampusSettings.isSpecialProvince().
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActInternetBind;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IOnlineDevicesPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.OnlineDevicesView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.WifiOnline;
import com.teltano.loochadroid.model.server.WifiOnlines;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.List;

public class OnlineDevicesPresenter extends BasePresenter2<OnlineDevicesView> implements IOnlineDevicesPresenter<OnlineDevicesView> {

    /**
     * Holds the last list from a status "0" response with a non-null entity. A later "0" response
     * with no entity keeps the old list, and a successful kick-off shrinks it in place.
     */
    private List<WifiOnline> onlineDevices;

    @Override
    public void kickoffDevice(final String qrcodeId, final String ip, final String apInfo) {
        showInteractingProgressDialog(R.string.loading_please_wait);
        // These bundle keys must match the ones KickoffDeviceLoader.requestKickoff reads back;
        // apInfo travels under "bras_ip".
        Bundle args = new Bundle();
        args.putString("qrcode_id", qrcodeId);
        args.putString("wan_ip", ip);
        args.putString("bras_ip", apInfo);
        restartLoader(R.id.id_kickoff_device, args, new KickoffDeviceLoader(getContext(), this));
    }

    public void loadOnlineDevices() {
        showInteractingProgressDialog(R.string.sync_with_server);
        // The arguments are null because OnlineDevicesLoader reads no bundle.
        restartLoader(R.id.id_query_online_devices, null, new OnlineDevicesLoader(getContext(), this));
    }

    @Override
    public void initUIData() {
        super.initUIData();
        loadOnlineDevices();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the request code used when onOnlineDevicesLoaded opens ActInternetBind. Only an
        // OK result carrying both extras triggers a reload, so cancelling leaves the list as it
        // was.
        if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("account") && data.hasExtra("password")) {
                    // The extras go into CampusSettings static fields before the reload, so the
                    // new request sees them.
                    CampusSettings.campusName = data.getStringExtra("account");
                    CampusSettings.hostUrl = data.getStringExtra("password");
                    loadOnlineDevices();
                }
            }
        }
    }

    /**
     * Every outcome first destroys the loader and hides the dialog. Status "0" shows the list,
     * 62205 opens the bind screen, and "-1" shows a network toast. Any other status, or a null
     * wrapper, gives the generic failure toast.
     */
    void onOnlineDevicesLoaded(Loader<EntityWrapper<WifiOnlines>> loader, EntityWrapper<WifiOnlines> wrapper) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (wrapper != null) {
            if(TextUtils.equals(wrapper.getStatusCode(),"0")){
                if(wrapper.getEntity() != null) {
                    onlineDevices = wrapper.getEntity().getList();
                }
                // If the entity is null, the previously cached list is shown again, and that list
                // is null when no earlier load filled it.
                getView().showOnlineDevices(onlineDevices, false);
            }else if(TextUtils.equals(wrapper.getStatusCode(),String.valueOf(62205))){
                // broadband account has to be bound first
                Intent intent = new Intent(getContext(),ActInternetBind.class);
                intent.putExtra("need_show",false);
                // The result comes back through onActivityResult with request code 1004.
                CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 1004);
            }else if(TextUtils.equals(wrapper.getStatusCode(), "-1")){
                ToastUtil.show(getContext(), R.string.network_error_failed, Toast.LENGTH_SHORT);
            }else{
                ToastUtil.show(getContext(), R.string.str_get_online_devices_fail, Toast.LENGTH_SHORT, 1);
            }
        }else{
            ToastUtil.show(getContext(), R.string.str_get_online_devices_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    /**
     * qrcodeId is taken from the loader's own bundle, not from the response, because the response
     * carries no entity.
     */
    void onKickoffFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper, String qrcodeId) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (wrapper != null) {
            if (TextUtils.equals(wrapper.getStatusCode(),"0")) {
                ToastUtil.show(getContext(), R.string.operation_success, Toast.LENGTH_SHORT, 1);
                WifiOnline online = null;
                // Finds the first cached entry whose id equals qrcodeId. TextUtils.equals also
                // treats two nulls as equal.
                for(WifiOnline _online : onlineDevices){
                    if(TextUtils.equals(_online.id,qrcodeId)
                            || (_online.id == null && qrcodeId == null)){
                        online = _online;
                        break;
                    }
                }
                if(online != null) {
                    // Only the first match is removed, and the view is redrawn with the same
                    // mutated list.
                    onlineDevices.remove(online);
                    getView().showOnlineDevices(onlineDevices, false);
                }
                // If the disconnected device is this phone's stored id, the stored id is cleared
                // and liveSwitch is set.
                if(TextUtils.equals(qrcodeId,CampusSettings.getLocalQrcodeId())){
                    CampusSettings.saveQrcodeId("");
                    CampusSettings.liveSwitch = true;
                }
            } else if(TextUtils.equals(wrapper.getStatusCode(),"-1")){
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
            }else if(!wrapper.handleAlert){
                ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
            }
        } else {
            ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    /**
     * Static nested loader that gets the presenter through the HTTPDataLoader constructor and
     * sends its result back by casting getPresenter().
     */
    static class OnlineDevicesLoader extends HTTPDataLoader {

        public OnlineDevicesLoader(Context context, OnlineDevicesPresenter presenter) {
            super(context, presenter);
        }

        public WifiOnlines fetchOnlineDevices() throws ConnectException, HttpException, HttpRequestStatusException {
            if(CampusSettings.isSpecialProvince()) {
                return ProcessorFactory.getInstance(TelecomWifiApi.class).getWifiOnlines();
            }else{
                return ProcessorFactory.getInstance(BroadbandApplyProcessor.class).getWifiOnlines();
            }
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchOnlineDevices();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            // The base handling runs before the result is forwarded to the presenter.
            super.onLoadFinished(loader, wrapper);
            ((OnlineDevicesPresenter) getPresenter()).onOnlineDevicesLoaded(loader, wrapper);
        }

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            // Casts the untyped result and goes through the typed overload, so both entry points
            // reach onOnlineDevicesLoaded.
            onLoadFinished(loader, (EntityWrapper) o);
        }
    }

    static class KickoffDeviceLoader extends HTTPDataLoader {

        public KickoffDeviceLoader(Context context, OnlineDevicesPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Returns null because the call yields no data; onKickoffFinished looks only at the
         * wrapper's status code.
         */
        public Void requestKickoff() throws ConnectException, HttpException, HttpRequestStatusException {
            String qrcodeId = getBundleArgs().getString("qrcode_id");
            String wanIp = getBundleArgs().getString("wan_ip");
            String brasIp = getBundleArgs().getString("bras_ip");
            if(CampusSettings.isSpecialProvince()) {
                // The telecom backend uses deleteWifi and the other backend uses disconnectWifi,
                // each with the same three arguments.
                ProcessorFactory.getInstance(TelecomWifiApi.class).deleteWifi(qrcodeId, wanIp, brasIp);
            }else{
                ProcessorFactory.getInstance(BroadbandApplyProcessor.class).disconnectWifi(qrcodeId, wanIp, brasIp);
            }
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestKickoff();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            ((OnlineDevicesPresenter) getPresenter()).onKickoffFinished(loader, wrapper, getBundleArgs().getString("qrcode_id"));
        }

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            onLoadFinished(loader, (EntityWrapper) o);
        }

    }
}
