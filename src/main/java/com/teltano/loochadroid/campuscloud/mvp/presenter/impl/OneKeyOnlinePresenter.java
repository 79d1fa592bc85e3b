/*
 * Runs the one-key online flow on top of the QR code presenter: queryPassword starts
 * PasswordQueryLoader, and onPasswordLoaded chooses by the returned code whether to connect now
 * through ConnectOnlineLoader, send the user to ActInternetBind first, show a failure or replace
 * the content. Both loaders pick TelecomWifiApi or BroadbandApplyProcessor by
 * CampusSettings.isSpecialProvince() and report back through their onLoadFinished to
 * onPasswordLoaded and onOnlineResult. The inherited qrcode and qrcodeId feed every request.
 * hasSucceeded marks a finished connection. The marker string
 * "GetTelecomPasswordOneKeyOnlinePresenter", passed to checkWifi, makes onWifiCheckFinished reload
 * qrcode and qrcodeId from CampusSettings.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActInternetBind;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.TelecomWifiService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.OneKeyOnlineContract;
import com.teltano.loochadroid.campuscloud.mvp.view.OneKeyOnlineView;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.io.Serializable;
import java.net.ConnectException;
import java.util.HashMap;

/**
 * Inherits qrcode, qrcodeId, the scan polling, checkWifi and requestOffline, and overrides
 * initUIData so no QR code is generated on start.
 */
public class OneKeyOnlinePresenter extends QrCodePresenter<OneKeyOnlineView> implements OneKeyOnlineContract<OneKeyOnlineView> {

    /**
     * Set true only when the connect request answers "0". It is cleared by a disable result and by
     * onResume when liveSwitch is set. Its value is copied into the connect loader's arguments,
     * and onOnlineResult ignores every result while it is true.
     */
    boolean hasSucceeded = false;
    Handler handler = new Handler();

    @Override
    public void onDetach() {

    }

    /**
     * Background connect request. It reads "qrcode", "password" and "has_successed" from the
     * bundle built in startOneKeyOnline and hands its wrapper to onOnlineResult.
     */
    static class ConnectOnlineLoader extends HTTPDataLoader {

        public ConnectOnlineLoader(Context context, OneKeyOnlinePresenter mMyPresenter) {
            super(context, mMyPresenter);
        }

        public String doOnlineRequest() throws ConnectException, HttpException, HttpRequestStatusException {
            // If the presenter had already connected when the request was built, this returns null
            // without any network call.
            if(getBundleArgs().getBoolean("has_successed")){
                return null;
            }
            String password = getBundleArgs().getString("password");
            String qrcodeStatic = getBundleArgs().getString("qrcode");
            if (CampusSettings.isSpecialProvince()) {
                //特殊省份不一样
                return ProcessorFactory.getService(TelecomWifiApi.class).connectWifi(qrcodeStatic, password);
            }
            return ProcessorFactory.getService(BroadbandApplyProcessor.class).verifyQrCode(qrcodeStatic, password);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return doOnlineRequest();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            // The base handling runs first, then the presenter, which destroys this loader by id.
            super.onLoadFinished(loader, data);
            ((OneKeyOnlinePresenter)getPresenter()).onOnlineResult(loader,data);
        }
    }

    /**
     * Fetches the type-4 Wi-Fi password as a (status code, response) pair and passes it to
     * onPasswordLoaded.
     */
    static class PasswordQueryLoader extends HTTPDataLoader{

        public PasswordQueryLoader(Context context, OneKeyOnlinePresenter mMyPresenter) {
            super(context, mMyPresenter);
        }

        public Pair<String, TelecomWifiRes> fetchPassword() throws ConnectException, HttpException, HttpRequestStatusException {
            Pair<String, TelecomWifiRes>  pair = null;
            if (CampusSettings.isSpecialProvince()) {
                pair = ProcessorFactory.getService(TelecomWifiApi.class).fetchWifiPasswordByType(4);
            }else{
                pair = ProcessorFactory.getService(BroadbandApplyProcessor.class).fetchTelecomWifiPasswordByType(4);
            }

            try {
                // Holds the loader thread for telecomWifiDelayTime ms from the server settings
                // after the fetch, so the result reaches the UI that much later. If the sleep is
                // interrupted, the trace is printed and the pair is still returned.
                Thread.sleep(ServerSetting.getServerSetting().telecomWifiDelayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return pair;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchPassword();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((OneKeyOnlinePresenter)getPresenter()).onPasswordLoaded(loader,data);
        }
    }

    @Override
    public void onWifiCheckFinished(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> data, Object args) {
        // The base version dismisses the dialog and may generate a QR code when args is Boolean
        // true; this one adds only the marker-string case.
        super.onWifiCheckFinished(loader, data, args);
        dismissInteractingProgressDialog();
        // After a disable-then-resync or a resume with liveSwitch, the qrcode and id come from
        // CampusSettings.loginHint and loginTip, and the id is stored as "qrcode_id" in the
        // "wifi_store" preferences.
        if(args!=null&& args instanceof String && "GetTelecomPasswordOneKeyOnlinePresenter".equals(args)){
            qrcode = CampusSettings.loginHint;
            qrcodeId = CampusSettings.loginTip;
            PreferenceUtil.putString(AppContext.getInstance(), "qrcode_id", qrcodeId,"wifi_store");
        }
    }

    /**
     * first holds the status code and second the response. A null wrapper or null entity only
     * dismisses the dialog. Codes "0", "62204" and "1" are acted on only with a non-null response,
     * and anything else falls to the last branch.
     */
    void onPasswordLoaded(Loader<EntityWrapper<Pair<String,TelecomWifiRes>>> loader, EntityWrapper<Pair<String,TelecomWifiRes>> data){
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if(data!=null&&data.getEntity()!=null){
            Pair<String,TelecomWifiRes> entity = data.getEntity();
            String code = entity.first;
            TelecomWifiRes res = entity.second;
            // Code "0": the redirect URL goes to TelecomWifiService.postUrl for province 8, or to
            // CampusSettings under type 4 otherwise, and the connection starts with the returned
            // password.
            if(TextUtils.equals(code,"0")&&res!=null){
                //直接上网 状态码0
                if(CampusSettings.provinceId == 8){
                    TelecomWifiService.postUrl = res.getRedirect();
                }else{
                    CampusSettings.putWifiUrl(4, res.getRedirect());
                }
                startOneKeyOnline(qrcode, res.password);
            }else if(TextUtils.equals(code,String.valueOf(62204))&&res!=null){
                //状态码62204  先登陆认证网页 验证完毕后再上网
                if(CampusSettings.provinceId == 8){
                    TelecomWifiService.postUrl = res.getRedirect();
                }else{
                    CampusSettings.putWifiUrl(4, res.getRedirect());
                }
                // Code 62204: the user authenticates on ActInternetBind first, and
                // onActivityResult with request 1004 then starts the connection.
                Intent intent= new Intent(getContext(),ActInternetBind.class);
                intent.putExtra("qrcode",qrcode);
                CampusActivityManager.startActivityForResultWithCheck(getContext(),intent, 1004);
            }else if(TextUtils.equals(code,"1")&&res!=null){
                //失败
               getView().showStatus(1, res.password);
           }else{
                // Any other outcome, including "0", "62204" or "1" with a null response, replaces
                // the content with screen 1 and flags that it came from one-key online.
                HashMap<String, Object> map = new HashMap<String, Object>(1);
                map.put("from_one_key_online", true);
                getView().dispatchReplaceContent(1, map);
           }
        }
    }

    /**
     * Packs the qrcode, the password and the current hasSucceeded value for ConnectOnlineLoader.
     * It restarts the loader under the one id R.id.id_one_key_online.
     */
    private void startOneKeyOnline(String qrcode,String password){
        Bundle args = new Bundle();
        args.putString("password",password);
        args.putString("qrcode", qrcode);
        args.putBoolean("has_successed",hasSucceeded);
        showInteractingProgressDialog(R.string.campus_get_message);
        restartLoader(R.id.id_one_key_online,args,new ConnectOnlineLoader(getContext(),this));
    }



    /**
     * Null data and every status but "0" show the failure text and stop polling. On "0" the
     * presenter marks itself connected, stops polling, rechecks Wi-Fi without the dialog, and
     * shows the result and offline controls only if a local qrcode id is saved.
     */
    void onOnlineResult(Loader<EntityWrapper<String>> loader,EntityWrapper<String> data){
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if(hasSucceeded){
            return;
        }
        if(data!=null){
                if(TextUtils.equals(data.getStatusCode(),"0")){
                    //连接成功
                    hasSucceeded = true;
                    getView().showStatus(0, getContext().getString(R.string.str_success_online));
                    getView().updateGotoVisibility();
                    stopPolling();
                    checkWifi(false);
                    getView().setResultIsConn(!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId()));
                    getView().setOfflineVisibility(!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId()));
                }else{
                    getView().showStatus(1,getContext().getString(R.string.str_fail_online));
                    stopPolling();
                }
        }else{
            getView().showStatus(1,getContext().getString(R.string.str_fail_online));
            stopPolling();
        }
    }

    @Override
    public void onDisableResult(Loader loader, EntityWrapper data, Object largs) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if(data!=null&& TextUtils.equals(data.getStatusCode(),"0")){
            hasSucceeded = false;
            ToastUtil.show(getContext(), R.string.str_success_disable_online, Toast.LENGTH_SHORT, 1);
        }else{
            // With no network and no Wi-Fi redirect, the failure toast appears only when the
            // wrapper is null or has not handled its own alert. Every other failure is treated as
            // offline: the saved qrcode id and Wi-Fi state are cleared and success is shown.
            if((!NetworkUtil.isNetworkAvailable(getContext()))&&(!CampusSettings.wifiRedirectOk)){
                //没联网 网页也登陆失败
                if(data == null || !data.handleAlert){
                    ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
                }
            }else{
                //保证不联网 且清理本地数据
                CampusSettings.saveQrcodeId("");
                TelecomWifiService.setWifiStateInfo(false,null,null,null);
                hasSucceeded = false;
                ToastUtil.show(getContext(), R.string.str_success_disable_online, Toast.LENGTH_SHORT, 1);
            }
        }
        // With no largs, Wi-Fi is only rechecked. With largs and a "0" status, a resync with the
        // marker string reloads qrcode and qrcodeId for a new password query.
        if(largs == null) {
            checkWifi(false);
            getView().setOfflineVisibility(!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId()));
        }else if(data != null && "0".equals(data.getStatusCode())) {
            showInteractingProgressDialog(R.string.sync_with_server);
            checkWifi("GetTelecomPasswordOneKeyOnlinePresenter");
            getView().showContentArea();
        }
    }

    public void queryPassword() {
        // Both qrcode and qrcodeId must be non-empty, as they are after initUIData or the marker
        // resync; otherwise only an error toast appears.
        if(!TextUtils.isEmpty(qrcode)&&!TextUtils.isEmpty(qrcodeId)) {
            showInteractingProgressDialog(R.string.loading_please_wait);
            restartLoader(R.id.id_query_password, null, new PasswordQueryLoader(getContext(),this));
        }else{
            ToastUtil.show(getContext(), R.string.get_qrcode_error_need_back, Toast.LENGTH_SHORT, 1);
        }
    }

    public void openShareHelp(){
        // Opens the share help page in the in-app web view by a relative path.
        Intent intent = new Intent(getContext(), ActWebView.class);
        intent.putExtra("intent_url", "/telecom/wifi/share.html");
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }



    @Override
    public void initUIData() {
        // Coming back from the scanner with a saved local qrcode id shows the online state
        // directly. The extra is removed so a second initUIData call takes the other branch.
        if(getContext().getIntent().getBooleanExtra("from_scanner_finish",false)&&!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())){
            getContext().getIntent().removeExtra("from_scanner_finish");
            qrcodeId = CampusSettings.getLocalQrcodeId();
            getView().showStatus(0, getContext().getString(R.string.str_success_online));
            getView().updateGotoVisibility();
            getView().setResultIsConn(true);
            getView().setOfflineVisibility(true);
        }else{
            Intent intent = getContext().getIntent();
            // Extras are read once and removed. If either is empty, both fall back to loginHint
            // and loginTip, the id is saved, and a resync with the marker runs only if a value is
            // still empty.
            qrcode = intent.getStringExtra("qrcode");
            qrcodeId = intent.getStringExtra("qrcode_id");
            intent.removeExtra("qrcode");
            intent.removeExtra("qrcode_id");
            if(TextUtils.isEmpty(qrcode)||TextUtils.isEmpty(qrcodeId)){
                //改成本地的qrcode和id
                qrcode = CampusSettings.loginHint;
                qrcodeId = CampusSettings.loginTip;
            }
            PreferenceUtil.putString(AppContext.getInstance(), "qrcode_id", qrcodeId,"wifi_store");
            getView().setOfflineVisibility(!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId()));
            if(TextUtils.isEmpty(qrcode)||TextUtils.isEmpty(qrcodeId)) {
                showInteractingProgressDialog(R.string.sync_with_server);
                checkWifi("GetTelecomPasswordOneKeyOnlinePresenter");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            // The bind screen must return RESULT_OK with "account", "password" and "qrcode". The
            // password is stored in CampusSettings.hostUrl, and the connection uses the returned
            // qrcode, not the field.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("account") && data.hasExtra("password") && data.hasExtra("qrcode")) {
                //正常登陆
                CampusSettings.campusName = data.getStringExtra("account");
                CampusSettings.hostUrl = data.getStringExtra("password");
                startOneKeyOnline(data.getStringExtra("qrcode"), CampusSettings.hostUrl);
            }
        }
    }

    @Override
    public void onDestroy() {
        // liveSwitch is cleared before the base teardown stops polling and dismisses the dialog.
        CampusSettings.liveSwitch = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // A set liveSwitch with no saved local qrcode id means this session is offline.
        // hasSucceeded is cleared and the marker resync reloads the credentials; the switch is
        // cleared so this runs once.
        if(CampusSettings.liveSwitch&&TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())) {
            CampusSettings.liveSwitch = false;
            hasSucceeded = false;
            showInteractingProgressDialog(R.string.sync_with_server);
            checkWifi("GetTelecomPasswordOneKeyOnlinePresenter");
            getView().showContentArea();
        }
        getView().setOfflineVisibility(!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId()));
        getView().setResultIsConn(!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId()));
    }
}
