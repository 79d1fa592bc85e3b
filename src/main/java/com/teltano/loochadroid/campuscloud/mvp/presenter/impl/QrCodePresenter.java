/*
 * Drives a QR code login: initUIData reads qrcode and qrcodeId from the intent, saves the id, and
 * QrCodeGenerateLoader turns qrcode into a bitmap. Once the bitmap is shown, handler message 1
 * starts QrCodeStateLoader, and onQueryStateResult either finishes, schedules the next poll after
 * retryDelay, or stops. The timer and retryDelay pace the polls, and stopPolling resets them.
 * Offline requests and Wi-Fi checks go through their own loaders, whose results come back to
 * onDisableResult and onWifiCheckFinished.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.appui.ActOnlineDevicesPage;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.TelecomWifiService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MainPresenterCallbacksA;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MvpPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.OfflinePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.QrCodeContract;
import com.teltano.loochadroid.campuscloud.mvp.view.QRCodeView;
import com.teltano.loochadroid.campuscloud.task.QrCodeGenerateLoader;
import com.teltano.loochadroid.campuscloud.task.OfflineRequestLoader;
import com.teltano.loochadroid.campuscloud.task.WifiCheckLoader;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class QrCodePresenter<V extends QRCodeView> extends BasePresenter2<V> implements MainPresenterCallbacksA<V>, MvpPresenter<V>,OfflinePresenter<V> {

    /**
     * qrcode is the text drawn into the QR bitmap; qrcodeId is what the state poll and the offline
     * request send.
     */
    protected String qrcode;
    protected String qrcodeId;

    /**
     * Counts down 10 s in 1 s ticks; retryDelay holds the whole seconds left in ms, such as 7000
     * with 7400 ms left, and becomes 0 when it finishes.
     */
    private CountDownTimer timer = new CountDownTimer(10000L, 1000L) {
        @Override
        public void onFinish() {
            retryDelay = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            retryDelay = (int) (millisUntilFinished / 1000) * 1000;
        }
    };

    /**
     * Starts at 10000 ms, so the first poll after a "1" answer waits 10 s; after the timer starts
     * it holds the whole seconds left in ms, and becomes 0 when the timer ends.
     */
    int retryDelay = 10000;

    // message 1 polls the scan state of the current qrcode
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // startTime is set once when the presenter is built and never reset. The
                    // 300000 ms (5 minute) limit therefore counts from creation, and once it
                    // passes polling stops and the code is blurred.
                    if (System.currentTimeMillis() - startTime > 300000L) {
                        stopPolling();
                        getView().blurQRCode();
                    } else {
                        Bundle args = new Bundle();
                        args.putString("qrcode_id", qrcodeId);
                        restartLoader(R.id.id_query_state, args, new QrCodeStateLoader(getContext(), QrCodePresenter.this));
                    }
                    break;
            }
        }
    };
    long startTime = System.currentTimeMillis();

    /**
     * Sends message 1 at once, so the first state query runs without delay.
     */
    public void scheduleQueryState() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void openOnlineDevices() {
        Intent intent = new Intent(getContext(), ActOnlineDevicesPage.class);
        CampusActivityManager.startActivityWithCheck(getContext(),intent);
    }



    @Override
    public void onWifiCheckFinished(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> data, Object args) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // Acts only when the check reports a connection and args is Boolean true, then generates a
        // QR code from CampusSettings.loginHint. checkWifi(false) therefore just checks.
        if(data!=null&&data.getEntity()!=null&& ConvertUtil.returnBoolean(data.getEntity())){
            //有网
            if(args!=null && args instanceof Boolean){
                if((Boolean) args){
                    generateQrCode(CampusSettings.loginHint);
                }
            }
        }
    }

    public void checkWifi(Object args) {
        // The progress dialog is shown here only for Boolean true. The args object is handed to
        // the loader so its result can be matched to this call.
        if (args != null && args instanceof Boolean && ConvertUtil.returnBoolean((Boolean) args)) {
            showInteractingProgressDialog(R.string.sync_with_server);
        }
        WifiCheckLoader checkLoader = new WifiCheckLoader(getContext(), this);
        checkLoader.setArgs(args);
        restartLoader(R.id.id_check_wifi, null, checkLoader);
    }

    protected void generateQrCode(String qrcode) {
        Bundle args = new Bundle();
        args.putString("qrcode", qrcode);
        // Each call restarts the R.id.id_qrcode loader; the bitmap arrives in
        // onGenerateQRCodeFinish.
        showInteractingProgressDialog(R.string.str_waiting_for_generate_qrcode);
        restartLoader(R.id.id_qrcode, args, new QrCodeGenerateLoader(getContext(),this));
    }

    @Override
    public void disconnect(boolean online) {
        requestOffline(online);
    }

    @Override
    public void kickoffDevice() {
        openOnlineDevices();
    }

    @Override
    public void setWifiConnected(boolean connected) {
        requestOffline(connected);
    }

    /** The experience page's advert was closed; pages that poll afterwards start here. */
    @Override
    public void onAdvertDismissed() {
    }

    @Override
    public void requestOffline(boolean online) {
        Bundle offlineargs = new Bundle();
        OfflineRequestLoader offlineLoader = new OfflineRequestLoader(getContext(), this);
        // Only online == true attaches args ("true"), so onDisableResult gets null for false. The
        // bundle carries the current qrcodeId.
        if (online) {
            offlineLoader.setArgs(String.valueOf(online));
        }
        offlineargs.putString("qrcode_id", qrcodeId);
        showInteractingProgressDialog(R.string.sync_with_server);
        restartLoader(R.id.id_off_line, offlineargs, offlineLoader);
    }

    public void onDetach() {

    }

    @Override
    public void onDisableResult(Loader loader, EntityWrapper data, Object list) {
        // On "0" success is shown and Wi-Fi rechecked. Otherwise, with no network and no Wi-Fi
        // redirect, a failure toast appears unless the wrapper handled its own alert. In any other
        // case the saved id and Wi-Fi state are cleared and the result is reported as a success.
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if(data!=null&& TextUtils.equals(data.getStatusCode(),"0")){
            ToastUtil.show(getContext(), R.string.str_success_disable_online, Toast.LENGTH_SHORT, 1);
            checkWifi(false);
        }else{
            if((!NetworkUtil.isNetworkAvailable(getContext()))&&(!CampusSettings.wifiRedirectOk)){
                //没联网 网页也登陆失败
                if(data == null || !data.handleAlert){
                    ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
                }
            }else{
                //保证不联网 且清理本地数据
                CampusSettings.saveQrcodeId("");
                TelecomWifiService.setWifiStateInfo(false,null,null,null);
                ToastUtil.show(getContext(), R.string.str_success_disable_online, Toast.LENGTH_SHORT, 1);
                checkWifi(false);
            }
        }
    }

    /**
     * A null wrapper does nothing, so no next poll is scheduled. This method does not touch the
     * progress dialog.
     */
    void onQueryStateResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
        if (data != null) {
            // "0" means the code was scanned: the id and carrier type are saved as the local
            // login, polling stops and Wi-Fi is rechecked.
            if (TextUtils.equals(data.getStatusCode(), "0")) {
                getView().showStatus(0, getContext().getString(R.string.str_qrcode_scanned_success));
                CampusSettings.saveQrcodeId(qrcodeId);
                CampusSettings.saveQrcodeProvinceId(String.valueOf(CampusSettings.carrierType));
                stopPolling();
                checkWifi(false);
                getView().showContentArea();
            } else {
                if (TextUtils.equals(data.getStatusCode(), "1")) {
                    // "1" means not scanned yet. The next poll waits retryDelay: 10000 ms the
                    // first time, then whatever the restarted timer has left. If an answer arrives
                    // 10.5 s later, the timer has finished, retryDelay is 0 and the next poll goes
                    // at once; with 3.4 s left the wait is 3000 ms.
                    handler.sendMessageDelayed(handler.obtainMessage(1), retryDelay);
                    timer.cancel();
                    timer.start();
                }else if(TextUtils.equals(data.getStatusCode(),"60016")){
                    //二维码过期 需要提示无效超时
                    getView().showStatus(1, getContext().getString(R.string.str_invalid_qrcode));
                    stopPolling();
                    getView().blurQRCode();
                }else {
                    stopPolling();
                }
            }
        }
    }

    /**
     * Removes pending message 1, cancels the timer and puts retryDelay back to 10000 ms, so a new
     * polling round starts with a full 10 s wait.
     */
    protected void stopPolling() {
        destroyLoader(R.id.id_query_qrcode);
        handler.removeMessages(1);
        timer.cancel();
        retryDelay = 10000;
    }


    @Override
    public void initUIData() {
        super.initUIData();
        qrcode = getContext().getIntent().getStringExtra("qrcode");
        qrcodeId = getContext().getIntent().getStringExtra("qrcode_id");
        // The intent's id is saved as "qrcode_id" in the "wifi_store" preferences before
        // generation begins.
        PreferenceUtil.putString(AppContext.getInstance(), "qrcode_id", qrcodeId,"wifi_store");
        generateQrCode(qrcode);
    }

    @Override
    public void onDestroy() {
        // Polling is stopped first so no queued message 1 starts a loader after teardown.
        stopPolling();
        dismissInteractingProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onGenerateQRCodeFinish(Loader<Bitmap> loader, Bitmap data) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // A null bitmap leaves polling off. Otherwise any earlier round is stopped before a fresh
        // one starts, so two rounds never run together.
        if (data != null) {
            getView().setQRCode(data);
            stopPolling();
            scheduleQueryState();
        }
    }

    /**
     * Sends the qrcode id to the scan-state service and returns no entity; onQueryStateResult
     * reads only the wrapper's status code.
     */
    static class QrCodeStateLoader extends HTTPDataLoader {

        public QrCodeStateLoader(Context context, QrCodePresenter mMyPresenter) {
            super(context, mMyPresenter);
        }

        public Void submitQrCodeId() throws ConnectException, HttpException, HttpRequestStatusException {
            String qrcodeId = getBundleArgs().getString("qrcode_id");
            // Special provinces query the Wi-Fi URLs through TelecomWifiApi; the rest refresh the
            // code through BroadbandApplyProcessor.
            if (CampusSettings.isSpecialProvince()) {
                ProcessorFactory.getService(TelecomWifiApi.class).queryWifiUrls(qrcodeId);
            } else {
                ProcessorFactory.getService(BroadbandApplyProcessor.class).refreshQrCode(qrcodeId);
            }
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return submitQrCodeId();
        }

        @Override
        public void onLoadFinished(Loader arg0, EntityWrapper arg1) {
            ((QrCodePresenter) getPresenter()).onQueryStateResult(arg0, arg1);
        }
    }

}
