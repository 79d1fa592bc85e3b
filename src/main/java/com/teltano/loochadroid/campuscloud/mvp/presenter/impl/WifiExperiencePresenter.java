/*
 * Runs a WiFi trial flow keyed by qrcodeId, which is inherited and falls back to the stored local
 * id. scheduleQueryState requests the trial code through ExperienceCodeLoader, and
 * onExperienceCodeLoaded maps the returned status to a login prompt, an advert, the online-time
 * page or a toast. After the advert, or on return from the SMS screen, a status poll starts. The
 * poll runs ExperienceStatusLoader and, through message 1 on retryHandler, repeats every
 * retryDelay2 until the status is "0". Then ActOnlineTime opens and this screen finishes. The view
 * state comes from the stored id, the login flag and the mobile binding, and is recomputed on
 * resume and after each WiFi check.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActOnlineTime;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.TelecomPasswordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.TelecomPasswordView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.net.ConnectException;

public class WifiExperiencePresenter extends QrCodePresenter<TelecomPasswordView> implements TelecomPasswordPresenter<TelecomPasswordView> {
    /**
     * Delay in milliseconds between status polls: 5 * 1000 = 5000.
     */
    private int retryDelay2 = 5 * 1000;

    /**
     * Set only on a successful code response, and handed to the view's advert.
     */
    private TelecomWifiRes wifiRes = null;

    // Message 1 polls the experience status again
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 1) {
                queryExperienceStatus();
            }
        }
    };


    /**
     * The checks run in a fixed order, so a stored QR code id gives 4 even when the user is logged
     * out. Example: no stored id, logged in, no bound mobile gives 2; logged out gives 1 whatever
     * the binding.
     */
    private void refreshExperienceState() {
        int state;
        if (!TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())) {
            state = 4;
        } else if (!LoochaCookie.isLoginPass()) {
            state = 1;
        } else if (!PreferenceUtil.isMobileBound()) {
            state = 2;
        } else {
            state = 3;
        }
        getView().updateViewState(state);
    }

    private void restartPolling() {
        // Clearing pending messages and the status loader first keeps a single poll chain running.
        // The new poll is then sent at once, not after retryDelay2.
        stopStatusPolling();
        retryHandler.sendMessage(retryHandler.obtainMessage(1));
    }

    private void stopStatusPolling() {
        // Removes every queued what==1 message, so a delayed retry cannot restart polling
        // afterwards.
        retryHandler.removeMessages(1);
        destroyLoader(R.id.id_query_experience_status);
    }

    @Override
    public void onWifiCheckFinished(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> newData, Object checkId) {
        super.onWifiCheckFinished(loader, newData, checkId);
        refreshExperienceState();
    }

    public void sendSmsRequest(String phone, String content) {
        // Opens an SMS composer addressed to phone with the body prefilled. Request code 1000 is
        // what onActivityResult matches to restart polling.
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 1000);
    }

    /**
     * The experience account's advert was shown out: the status query starts again and opens the
     * online time page once the experience is on (polling was stopped when the account came).
     */
    @Override
    public void onAdvertDismissed() {
        restartPolling();
    }

    @Override
    public void openOnlineTime() {
        Intent intent = new Intent(getContext(), ActOnlineTime.class);
        // The target page gets the current qrcodeId. Polling stops before the page starts, so no
        // retry fires while this screen is closing.
        intent.putExtra("qrcode_id", qrcodeId);
        stopStatusPolling();
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
        getContext().finish();
    }

    @Override
    public void onDisableResult(Loader loader, EntityWrapper newData, Object checkId) {
        super.onDisableResult(loader, newData, checkId);
        // Once the disable call returns, a QR code is generated again from the inherited qrcode
        // value.
        generateQrCode(qrcode);
    }

    void onExperienceStatusLoaded(Loader<EntityWrapper<TelecomWifiRes>> loader, EntityWrapper<TelecomWifiRes> newData) {
        destroyLoader(loader.getId());
        // A null wrapper or any non-"0" status schedules another poll after retryDelay2, so
        // polling goes on until success or stopStatusPolling.
        if (newData != null && TextUtils.equals(newData.getStatusCode(), "0")) {
            // Status "0" means the trial is on, so the online-time page opens.
            openOnlineTime();
            stopStatusPolling();
            getContext().finish();
        } else {
            retryHandler.sendMessageDelayed(retryHandler.obtainMessage(1), retryDelay2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled, and the result code is not checked, so polling
        // restarts however the SMS screen was left.
        switch (requestCode) {
            case 1000:
                restartPolling();
                break;
        }
    }

    public void scheduleQueryState() {
        // The dialog stays up until onExperienceCodeLoaded dismisses it, on every outcome.
        showInteractingProgressDialog(R.string.sync_with_server);
        Bundle bundle = new Bundle();
        bundle.putString("qrcode_id", qrcodeId);
        restartLoader(R.id.id_query_experience_code, bundle, new ExperienceCodeLoader(getContext(), this));
    }

    void onExperienceCodeLoaded(Loader<EntityWrapper<TelecomWifiRes>> loader, EntityWrapper<TelecomWifiRes> newData) {
        // Loader teardown and dialog dismissal come before the status checks, so they happen even
        // for a null wrapper.
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (newData != null) {
            if (TextUtils.equals(newData.getStatusCode(), "0")) {
                // An outer "0" with an inner entity status "60018" does not start a trial. It asks
                // the view to confirm login with the server-configured phone number and the
                // returned password.
                if (newData.getEntity() != null && TextUtils.equals(newData.getEntity().statusCode, "60018")) {
                    getView().confirmLogin(ServerSetting.getServerSetting().wifiExpPhoneNumber, newData.getEntity().password);
                } else {
                    // Storing the qrcode id here makes refreshExperienceState report state 4 from
                    // then on.
                    CampusSettings.setLastExperienceTime(System.currentTimeMillis());
                    CampusSettings.saveQrcodeId(qrcodeId);
                    wifiRes = newData.getEntity();
                    // Polling stays stopped while the advert shows; onAdvertDismissed starts it
                    // again.
                    stopStatusPolling();
                    getView().showAdvert(wifiRes);
                }
            } else if (TextUtils.equals(newData.getStatusCode(), "60013")) {
                ToastUtil.show(getContext(), R.string.str_not_phone_user, Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
            } else if (TextUtils.equals(newData.getStatusCode(), "60006")) {
                ToastUtil.show(getContext(), R.string.str_error_qrcode, Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
            } else if (TextUtils.equals(newData.getStatusCode(), "60017")) {
                // Status "60017" skips the advert and goes straight to the online-time page, as a
                // successful poll does.
                openOnlineTime();
                stopStatusPolling();
                getContext().finish();
            } else if (TextUtils.equals(newData.getStatusCode(), "60019")) {
                ToastUtil.show(getContext(), R.string.str_already_experienced, Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
            } else if (TextUtils.equals(newData.getStatusCode(), "60014")) {
                ToastUtil.show(getContext(), R.string.str_number_bigger_then_max, Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
            } else if (TextUtils.equals(newData.getStatusCode(), "60015")) {
                ToastUtil.show(getContext(), R.string.str_server_busy_pls_retry, Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
            } else if (!newData.handleAlert) {
                ToastUtil.show(getContext(), R.string.str_experienced_fail, Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
            }
        } else {
            ToastUtil.show(getContext(), R.string.str_experienced_fail, Toast.LENGTH_SHORT, Toast.LENGTH_LONG);
        }
    }

    void queryExperienceStatus() {
        Bundle bundle = new Bundle();
        bundle.putString("qrcode_id", qrcodeId);
        // Uses a loader id separate from the code query's, so stopStatusPolling destroys only this
        // loader.
        restartLoader(R.id.id_query_experience_status, bundle, new ExperienceStatusLoader(getContext(), this));
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // An id already present is kept; only an empty one is replaced by the stored local id.
        if (TextUtils.isEmpty(qrcodeId)) {
            qrcodeId = CampusSettings.getLocalQrcodeId();
        }
    }

    @Override
    public void onDestroy() {
        // Polling stops before teardown, so no delayed message or running status loader calls back
        // into a destroyed presenter.
        stopStatusPolling();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login or mobile binding may have changed while the screen was hidden, so the state is
        // recomputed on each resume.
        refreshExperienceState();
    }

    /**
     * Static loader that reads qrcode_id from its bundle and hands the wrapped result to the
     * presenter's onExperienceCodeLoaded.
     */
    static class ExperienceCodeLoader extends HTTPDataLoader {
        public ExperienceCodeLoader(Context context, WifiExperiencePresenter presenter) {
            super(context, presenter);
        }

        public TelecomWifiRes loadExperienceCode() throws HttpException, HttpRequestStatusException, ConnectException {
            Bundle bundle = getBundleArgs();
            String qrcodeId = bundle.getString("qrcode_id");
            // Special provinces use the TelecomWifiApi API, and all others use
            // BroadbandApplyProcessor. ExperienceStatusLoader uses the same split.
            if (CampusSettings.isSpecialProvince()) {
                return ProcessorFactory.getApi(TelecomWifiApi.class).queryWifiByQrCode(qrcodeId);
            }
            return ProcessorFactory.getApi(BroadbandApplyProcessor.class).getTelecomWifiByQrCode(qrcodeId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadExperienceCode();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper newData) {
            // The base handler runs first; then the presenter gets the result cast to a
            // TelecomWifiRes wrapper.
            super.onLoadFinished(loader, newData);
            ((WifiExperiencePresenter) getPresenter()).onExperienceCodeLoaded(loader, (EntityWrapper<TelecomWifiRes>) newData);
        }

        @Override
        public void onLoadFinished(Loader loader, Object newData) {
            // The untyped callback casts to EntityWrapper and forwards to the typed overload, so
            // both paths reach the presenter.
            onLoadFinished(loader, (EntityWrapper) newData);
        }
    }

    /**
     * Static loader for each poll round. Its result goes to onExperienceStatusLoaded, which either
     * finishes the flow or schedules the next round.
     */
    static class ExperienceStatusLoader extends HTTPDataLoader {

        public ExperienceStatusLoader(Context context, WifiExperiencePresenter presenter) {
            super(context, presenter);
        }

        public TelecomWifiRes loadExperienceStatus() throws HttpException, HttpRequestStatusException, ConnectException {
            Bundle bundle = getBundleArgs();
            String qrcodeId = bundle.getString("qrcode_id");
            // An empty id returns null without any network call.
            if (TextUtils.isEmpty(qrcodeId)) {
                return null;
            }
            if (CampusSettings.isSpecialProvince()) {
                return ProcessorFactory.getApi(TelecomWifiApi.class).fetchWifiDetail(qrcodeId);
            }
            return ProcessorFactory.getApi(BroadbandApplyProcessor.class).getWifiInfoByQrCode(qrcodeId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadExperienceStatus();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper newData) {
            super.onLoadFinished(loader, newData);
            ((WifiExperiencePresenter) getPresenter()).onExperienceStatusLoaded(loader, (EntityWrapper<TelecomWifiRes>) newData);
        }

        @Override
        public void onLoadFinished(Loader loader, Object newData) {
            onLoadFinished(loader, (EntityWrapper) newData);
        }
    }
}
