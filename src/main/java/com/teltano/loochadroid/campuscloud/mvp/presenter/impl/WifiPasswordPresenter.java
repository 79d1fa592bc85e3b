/*
 * Drives the campus Wi-Fi password and QR-code binding screen for CampusWifiView, with password
 * fetching delegated to the shared GetTelecomPasswordExcute singleton. Status, password and
 * success flag are kept in fields and mirrored in the loocha_preference.xml preferences. Network
 * calls run in three nested HTTPDataLoader subclasses started with restartLoader, and each hands
 * its result to a package-private callback that first destroys its loader. While the polling flag
 * is set, binding status is re-queried every 5 seconds through a Handler message. initUIData must
 * run first to register the singleton listener and restore stored state, and onDestroy writes
 * state back and stops timers and polls.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActOnlineDevicesPage;
import com.teltano.loochadroid.campuscloud.appui.ActQRCodeScanner;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.TelecomWifiService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GetPasswordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MainPresenterCallbacksA;
import com.teltano.loochadroid.campuscloud.mvp.presenter.OfflinePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusWifiView;
import com.teltano.loochadroid.campuscloud.service.SmsContentObserver;
import com.teltano.loochadroid.campuscloud.task.GetTelecomPasswordExcute;
import com.teltano.loochadroid.campuscloud.task.OfflineRequestLoader;
import com.teltano.loochadroid.campuscloud.task.WifiCheckLoader;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.Map;

/**
 * Serves both as the singleton's listener (onCountdown, postStatus, onPasswordResult) and as the
 * presenter the view calls for fetching, binding and going offline, so both sides share the fields
 * below.
 */
public class WifiPasswordPresenter extends BasePresenter2<CampusWifiView> implements MainPresenterCallbacksA<CampusWifiView>, GetPasswordPresenter<CampusWifiView>, OfflinePresenter<CampusWifiView>, GetTelecomPasswordExcute.OnTelecomPasswordListener {

    /**
     * Tag set on the WifiCheckLoader in syncWifiStatus; onOfflineLoaded re-enables syncing only
     * when the returned data equals this tag.
     */
    private static String offLineType = "off_line";
    private static final int MSG_UPDATE_POLLING = 1;
    /**
     * Last known password status, restored from and saved to the "getPasswordStatus" preference;
     * updateView compares new statuses against it.
     */
    private int passwordStatus = 0;
    private String password = "";
    /**
     * Restored from "getPasswordSuccessed" and passed to the view and to the singleton's execute
     * call.
     */
    boolean passwordSuccessed = false;
    /**
     * Set by submitQrcode and cleared in onConnectResult, so only one QR bind request is in
     * flight.
     */
    private boolean requesting = false;
    /**
     * Read and written only under the instance lock.
     */
    private boolean syncEnabled = true;
    /**
     * Created lazily in registerSmsObserver and unregistered in onDestroy.
     */
    SmsContentObserver smsObserver;
    /**
     * Built without a Looper argument, so it runs on the creating thread; postStatus uses it to
     * move work onto that thread, and each MSG_UPDATE_POLLING starts another status query.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_POLLING) {
                startPolling();
            }
        }
    };
    /**
     * Set by the two setIsJumpFrom... setters; either one true puts the presenter in bind mode.
     */
    private boolean qrcodeMode = false;
    private boolean telecomMode = false;
    private boolean polling = false;

    /**
     * Forwards a status only if it differs from passwordStatus and the transition is allowed: 2
     * from 0, 1, 5 or 7; 1 only from 0; 5 from any other status. With passwordStatus 3,
     * updateView(2, ...) shows nothing; with 0 it shows 2. passwordStatus itself is not changed
     * here.
     */
    private void updateView(int status, String content) {
        if (status != passwordStatus && ((status == 2 && (passwordStatus == 1 || passwordStatus == 7
                || passwordStatus == 0 || passwordStatus == 5))
                || (status == 5) || (status == 1 && passwordStatus == 0))) {
            getView().showPasswordStatus(status, content, passwordSuccessed);
        }
    }

    /**
     * Modal alert on the current context with a title and one OK button that has no click handler.
     */
    private void showErrorDialog(String alert) {
        new CustomDialog.Builder(getContext())
                .setTitle(R.string.alert_title)
                .setContentText(alert)
                .setPositiveButton(R.string.ok, null)
                .create().show();
    }

    /**
     * Runs only while the Wi-Fi network (type 1, ConnectivityManager.TYPE_WIFI) is connected.
     * Otherwise nothing happens and syncEnabled keeps its value.
     */
    private void syncWifiStatus() {
        // 检查wifi连接
        ConnectivityManager conMan = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan.getNetworkInfo(1).isConnected()) { // wifi
            showInteractingProgressDialog(R.string.sync_with_server);
            WifiCheckLoader wifiCheckLoader = new WifiCheckLoader(getContext(), WifiPasswordPresenter.this);
            wifiCheckLoader.setTag(offLineType);
            // Cleared before the loader starts so isSyncedWithServer reports false until
            // onOfflineLoaded receives the tagged result.
            setSyncEnabled(false);
            restartLoader(R.id.id_check_wifi, null, wifiCheckLoader);
        }
    }

    /**
     * Fetches without forcing and with the SMS confirmation dialog enabled.
     */
    @Override
    public void getPassword() {
        requestBind(false, true);
    }

    /**
     * Singleton tick while the timer counts down: offers status 1 (shown only when coming from 0),
     * disables the button and shows the remaining seconds.
     */
    @Override
    public void onCountdown(int seconds, int total) {
        updateView(1, null);
        getView().setBtnEnable(false);
        getView().updateCountdown(1, seconds);
    }

    /**
     * May be called off the handler's thread, so the update is posted. passwordSuccessed is read
     * when the runnable runs, not when it is posted.
     */
    @Override
    public void postStatus(final int status, final String pwd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyPasswordState(status, pwd, passwordSuccessed);
            }
        });
    }

    /**
     * Reloads status, password and success flag from preferences and uses a non-empty pwd over the
     * stored password. A status other than -1 is adopted; 10 calls onPasswordBound and is kept as
     * 3, and 3 is saved with the success flag set. initUIData passes -1, so only stored values are
     * used.
     */
    public void applyPasswordState(int status, String pwd, boolean connected) {
        this.passwordStatus = PreferenceUtil.getInt(getContext(), "getPasswordStatus", "loocha_preference.xml", 0);
        this.password = PreferenceUtil.getString(getContext(), "getPasswordPassword", "loocha_preference.xml", "");
        this.passwordSuccessed = PreferenceUtil.getBoolean(getContext(), "getPasswordSuccessed", "loocha_preference.xml", false);
        if (!TextUtils.isEmpty(pwd)) {
            this.password = pwd;
        }
        if (status != -1) {
            if (status == -1) {
                status = 0;
            }
            this.passwordStatus = status;
            if (this.passwordStatus == 10) {
                getView().onPasswordBound();
                this.passwordStatus = 3;
            }
            if (this.passwordStatus == 3) {
                PreferenceUtil.putInt(getContext(), "getPasswordStatus", this.passwordStatus);
                PreferenceUtil.putString(getContext(), "getPasswordPassword", pwd);
                PreferenceUtil.putBoolean(getContext(), "getPasswordSuccessed", true);
            }
        }

        // These branches test the argument, not the field, so an incoming 10 reaches the bind-mode
        // view as 10 even though 3 was stored.
        if (status == 4) {
            getView().showUnbindState();
        } else if (!this.isBindMode() && this.passwordSuccessed && NetworkUtil.isMobileConnected(getContext())) {
            getPassword();
        } else {
            if (!this.isBindMode()) {
                getView().showPasswordStatus(this.passwordStatus, this.password, this.passwordSuccessed);
            } else {
                if (status == -1) {
                    status = 0;
                }
                getView().showPasswordStatus(status, pwd, false);
            }
        }
    }

    /**
     * The loader is destroyed first so the next restartLoader with R.id.id_query starts a new
     * query. Results that arrive after polling was cleared are dropped. Code "0" reports -1000 to
     * the view and ends polling, and any other code schedules the next round 5000 ms later. A null
     * wrapper does neither, so no further round is queued while the flag stays set.
     */
    void onStatusLoaded(Loader<EntityWrapper<String>> loader, EntityWrapper<String> wrapper) {
        destroyLoader(loader.getId());
        if (!polling) {
            return;
        }
        if (wrapper != null) {
            if (TextUtils.equals(wrapper.getStatusCode(), "0")) {
                getView().setBindedStatus(-1000);
                polling = false;
                handler.removeMessages(MSG_UPDATE_POLLING);
            } else {
                Message message = handler.obtainMessage(MSG_UPDATE_POLLING);
                handler.sendMessageDelayed(message, 5000);
            }
        }
    }

    /**
     * Result of the WifiCheckLoader started in syncWifiStatus. Only data equal to the offLineType
     * tag re-enables syncing and refreshes the buttons, and the wrapper's content is not
     * inspected.
     */
    @Override
    public void onOfflineLoaded(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> wrapper, Object data) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (data instanceof String && offLineType.equals(data)) {
            setSyncEnabled(true);
            getView().refreshSecondaryButtons();
        }
    }

    /**
     * Handles the QrcodeBindLoader result and clears requesting so submitQrcode accepts a new
     * request. result stays -1 for every failure and is 0 only for status code "0".
     */
    void onConnectResult(Loader<EntityWrapper<String>> loader, EntityWrapper<String> wrapper, String deviceName) {
        destroyLoader(loader.getId());
        requesting = false;
        String alert = null;
        int result = -1;
        if (wrapper != null) {
            if (TextUtils.equals(wrapper.getStatusCode(), "0")) {
                alert = getContext().getString(R.string.have_success_connect_wifi, deviceName);
                User user = LoochaCookie.getLoginUser();
                // Unless city_id is 57, a notice with the masked mobile is appended. For an
                // 11-digit number, characters 0–2 and 7–10 are kept and the middle becomes the
                // stars string. Numbers of 7 or fewer characters give an empty mobile.
                if (user.city_id != 57) {// 加入温馨提示
                    String mobile = "";
                    if (user.mobile != null && user.mobile.length() > 7) {
                        mobile = user.mobile.substring(0, 3)
                                + getContext().getString(R.string.mobile_four_stars)
                                + user.mobile.substring(7);
                    }
                    alert += getContext().getString(R.string.have_success_connect_wifi_alert_info, mobile);
                }
                result = 0;
            } else {
                // For code "60020", a dialog shows the server text or a default string, and the
                // status line still gets the generic failure text.
                if (TextUtils.equals(wrapper.getStatusCode(), "60020")) {
                    alert = getContext().getString(R.string.connect_to_chinacn_fail);
                    if (!TextUtils.isEmpty(wrapper.getEntity()))
                        showErrorDialog(wrapper.getEntity());
                    else
                        showErrorDialog(getContext().getString(R.string.str_other_phone_online_default));
                } else if (!TextUtils.isEmpty(wrapper.getEntity())) {// 显示服务端返回错误提示
                    alert = wrapper.getEntity();
                } else {
                    alert = getContext().getString(R.string.connect_to_chinacn_fail);
                    // In special provinces a suffix is appended and a link span is placed on
                    // characters length-3 up to length-1, so the final character stays outside the
                    // link. The rich status replaces the plain one and the method returns early.
                    if (CampusSettings.isSpecialProvince()) {
                        alert += getContext().getString(R.string.connect_to_chinacn_fail_know);
                        SpannableString spannableString = new SpannableString(alert);
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                // The link opens ActWebView at the configured Wi-Fi URL for key 14
                                // when that is non-empty, and otherwise at the built-in default.
                                Intent intent = new Intent(getContext(), ActWebView.class);
                                String url = "http://www.cocoachina.com";
                                if (!TextUtils.isEmpty(CampusSettings.getWifiUrl(Integer.valueOf(14)))) {
                                    url = CampusSettings.getWifiUrl(Integer.valueOf(14));
                                }
                                intent.putExtra("intent_url", url);
                                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                                ds.setColor(Color.parseColor("#15bca8"));
                            }
                        }, alert.length() - 3, alert.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getView().showRichStatus(result, spannableString);
                        return;
                    }
                }
            }
        } else {
            // A null wrapper takes the same generic-failure path, including the special-province
            // link, as a failure with no server text.
            alert = getContext().getString(R.string.connect_to_chinacn_fail);
            if (CampusSettings.isSpecialProvince()) {
                alert += getContext().getString(R.string.connect_to_chinacn_fail_know);
                SpannableString spannableString = new SpannableString(alert);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ActWebView.class);
                        String url = "http://www.cocoachina.com";
                        if (!TextUtils.isEmpty(CampusSettings.getWifiUrl(Integer.valueOf(14)))) {
                            url = CampusSettings.getWifiUrl(Integer.valueOf(14));
                        }
                        intent.putExtra("intent_url", url);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#15bca8"));
                    }
                }, alert.length() - 3, alert.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                getView().showRichStatus(result, spannableString);
                return;
            }
        }
        getView().showStatus(result, alert);
    }

    /**
     * The entity pairs a server status string with a TelecomWifiRes. showToast carries the force
     * flag from loadPasswordStatus, so startBind(true) gives alerts and onResume's
     * startBind(false) stays silent. Other codes, a null wrapper or a null entity only dismiss the
     * progress dialog.
     */
    void onTelecomPasswordLoaded(Loader<EntityWrapper<Pair<String, TelecomWifiRes>>> loader, EntityWrapper<Pair<String, TelecomWifiRes>> wrapper, boolean showToast) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (wrapper != null && wrapper.getEntity() != null) {
            Pair<String, TelecomWifiRes> pair = wrapper.getEntity();
            String str = pair.first;
            TelecomWifiRes res = pair.second;
            if (TextUtils.equals(str, "0") && res != null) {
                if (showToast) {
                    ToastUtil.show(getContext(), R.string.str_bind_wifi_success, Toast.LENGTH_SHORT, 1);
                }
                // applyPasswordState with 3 saves the returned password and success flag to
                // preferences.
                applyPasswordState(3, res.password, true);
            } else {
                // Code "25007" always shows the unbind state, and the not-bound alert only when
                // showToast is set.
                if (TextUtils.equals(str, "25007")) {
                    if (showToast) {
                        getView().showNotBoundAlert();
                    }
                    getView().showUnbindState();
                } else if (TextUtils.equals(str, "1") && res != null) {
                    // Status 9 is applied with a fallback string when the server gave no password.
                    if (TextUtils.isEmpty(res.password)) {
                        res.password = getContext().getString(R.string.get_telecom_psw_fail_other);
                        applyPasswordState(9, res.password, passwordSuccessed);
                    } else {
                        applyPasswordState(9, res.password, passwordSuccessed);
                    }
                }
            }
        }
    }

    /**
     * Opens the help page in ActWebView with need_software_layer turned off.
     */
    @Override
    public void openHelpPage(String urlAddress) {
        Intent intent = new Intent(getContext(), ActWebView.class);
        intent.putExtra("intent_url", urlAddress);
        intent.putExtra("need_software_layer", false);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * Same as the five-argument form with no net account.
     */
    public void submitQrcode(String qrcode, String password, String deviceName, boolean fromCommonWifi) {
        submitQrcode(qrcode, password, deviceName, fromCommonWifi, null);
    }

    public void submitQrcode(String qrcode, String password, String deviceName, boolean fromCommonWifi, String bindNetAccount) {
        // Only one bind request runs at a time; requesting is cleared when the result arrives in
        // onConnectResult.
        if (requesting) {
            return;
        }
        requesting = true;
        getView().showStatus(0, getContext().getString(R.string.network_connecting));
        // Arguments reach QrcodeBindLoader in a Bundle. bind_net_account is added only when
        // non-empty, and for common Wi-Fi its presence selects the account login call.
        Bundle args = new Bundle();
        args.putString("qrcode", qrcode);
        args.putString("password", password);
        args.putString("device_name", deviceName);
        args.putBoolean("from_common_wifi", fromCommonWifi);
        if (null != bindNetAccount && !TextUtils.isEmpty(bindNetAccount)) {
            args.putString("bind_net_account", bindNetAccount);
        }
        QrcodeBindLoader qrcodeBindLoader = new QrcodeBindLoader(getContext(), WifiPasswordPresenter.this);
        restartLoader(R.id.id_post_qrcode, args, qrcodeBindLoader);
    }

    /**
     * Each mode setter gives the singleton the combined bind mode, and onDestroy resets it to
     * false.
     */
    @Override
    public void setIsJumpFromQRCodeScanner(boolean mode) {
        qrcodeMode = mode;
        GetTelecomPasswordExcute.getInstance().setIsForBind(isBindMode());
    }

    @Override
    public void requestBind(boolean forceFetch, boolean showSmsDialog) {
        if (isSupported()) {
            GetTelecomPasswordExcute.getInstance().setNeedShowSendIdenSmsConfrimDialog(showSmsDialog);
            int result = GetTelecomPasswordExcute.getInstance().execute(getContext(), 60000L, passwordSuccessed, forceFetch);
            // A return of 1 shows status 1 and clears the saved status and password, so
            // applyPasswordState would read 0 and an empty string. A return of 0 shows the current
            // values again, and other returns change nothing.
            if (result == 1) {
                this.passwordStatus = 1;
                getView().showPasswordStatus(1, null, passwordSuccessed);
                PreferenceUtil.putInt(getContext(), "getPasswordStatus", 0);
                PreferenceUtil.putString(getContext(), "getPasswordPassword", "");
            } else if (result == 0) {
                getView().showPasswordStatus(passwordStatus, password, passwordSuccessed);
            }
        }
    }

    @Override
    public void onPasswordResult(boolean success, boolean connected, boolean cancelled) {
        getView().setBtnEnable(true);
        if (cancelled) {
            passwordSuccessed = false;
            getView().showPasswordStatus(0, null, false);
        } else if (isBindMode()) {
            updateView(2, String.valueOf(connected));
            handler.removeMessages(MSG_UPDATE_POLLING);
            polling = false;
        } else if (!success) {
            updateView(2, String.valueOf(connected));
        }
    }

    @Override
    public void onOfflineFinished(Loader loader, EntityWrapper wrapper, Object o) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        getView().refreshSecondaryButtons();
        if (wrapper != null && TextUtils.equals(wrapper.getStatusCode(), "0")) {
            ToastUtil.show(getContext(), R.string.str_success_disable_online, Toast.LENGTH_SHORT, 1);
            getView().refreshContent();
            syncWifiStatus();
            return;
        } else if (NetworkUtil.isCampusWifiConnected(getContext()) || CampusSettings.wifiRedirectOk) {
            CampusSettings.saveQrcodeId("");
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
            getView().refreshSecondaryButtons();
            ToastUtil.show(getContext(), R.string.str_success_disable_online, Toast.LENGTH_SHORT, 1);
            getView().refreshContent();
            syncWifiStatus();
            return;
        }
        // A generic failure toast appears unless the wrapper reports that its alert was already
        // handled.
        if (wrapper == null || !wrapper.handleAlert) {
            ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void setIsJumpFromOneKeyOnline(boolean mode) {
        telecomMode = mode;
        GetTelecomPasswordExcute.getInstance().setIsForBind(isBindMode());
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isBindMode() {
        // True if the screen was opened from the QR scanner or from one-key online.
        return qrcodeMode || telecomMode;
    }

    @Override
    public void startBind(boolean check) {
        if (check) {
            boolean b = (!NetworkUtil.isNetworkAvailable(getContext())) && NetworkUtil.isCampusWifiConnected(getContext());
            if (!b) {
                ToastUtil.show(getContext(), R.string.str_bind_wifi_ts, Toast.LENGTH_SHORT, 1);
                return;
            }
        }
        loadPasswordStatus(check);
    }

    @Override
    public void goNext() {
        if (qrcodeMode) {
            Intent intent = new Intent(getContext(), ActQRCodeScanner.class);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
            getContext().finish();
        } else if (telecomMode) {
            getView().replaceContent(2, null);
        }
    }

    /**
     * Clears the saved status and password before querying, so a result that doesn't apply state
     * leaves them empty. force becomes the loader's bindFlag.
     */
    public void loadPasswordStatus(boolean force) {
        showInteractingProgressDialog(R.string.loading_please_wait);
        PreferenceUtil.putInt(getContext(), "getPasswordStatus", 0);
        PreferenceUtil.putString(getContext(), "getPasswordPassword", "");
        restartLoader(R.id.id_query_password, null, new TelecomPasswordLoader(getContext(), WifiPasswordPresenter.this, force));
    }

    @Override
    public void disconnect() {
        Bundle bundle = new Bundle();
        bundle.putString("qrcode_id", CampusSettings.getLocalQrcodeId());
        showInteractingProgressDialog(R.string.sync_with_server);
        restartLoader(R.id.id_off_line, bundle, new OfflineRequestLoader(getContext(), WifiPasswordPresenter.this));
    }

    /**
     * Synchronized so it stays consistent with isSyncedWithServer.
     */
    public void setSyncEnabled(boolean enabled) {
        synchronized (this) {
            syncEnabled = enabled;
        }
    }

    @Override
    public boolean canRequest() {
        return !requesting;
    }

    @Override
    public boolean isFromQRCodeScanner() {
        return qrcodeMode;
    }

    @Override
    public void kickOffDevice() {
        openOnlineDevices();
    }

    @Override
    public void openOnlineDevices() {
        Intent intent = new Intent(getContext(), ActOnlineDevicesPage.class);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public boolean isSyncedWithServer() {
        synchronized (this) {
            return syncEnabled;
        }
    }

    /**
     * Drops any queued poll message before querying so only one chain of polls runs.
     * onStatusLoaded then either ends the chain or queues the next round.
     */
    public void startPolling() {
        polling = true;
        handler.removeMessages(MSG_UPDATE_POLLING);
        // 轮询控制
        restartLoader(R.id.id_query, null, new WifiStatusLoader(getContext(), WifiPasswordPresenter.this));
    }

    /**
     * Only the college version watches SMS. The observer is created once, reused, and registered
     * on the SMS inbox URI with descendants included.
     */
    public void registerSmsObserver() {
        if (!CampusSettings.isCollegeVersion()) {
            return;
        }
        if (smsObserver == null) {
            smsObserver = new SmsContentObserver(getContext().getContentResolver(), handler);
        }
        getContext().getContentResolver().registerContentObserver(Uri.parse("content://sms/inbox"), true, smsObserver);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        GetTelecomPasswordExcute.getInstance().setOnGetTelecomPasswordListener(this);
        applyPasswordState(-1, "", passwordSuccessed);
        final String qrcode = getContext().getIntent().getStringExtra("qrcode");
        final String psw = getContext().getIntent().getStringExtra("password");
        boolean fromQrcodeScanner = getContext().getIntent().getBooleanExtra("from_qrcode_scanner", false);
        // 判断为非手动输入
        if (fromQrcodeScanner && !TextUtils.isEmpty(qrcode) && !TextUtils.isEmpty(psw)) {
            boolean fromCommonWifi = getContext().getIntent().getBooleanExtra("from_common_wifi", false);
            String deviceName = getContext().getString(R.string.str_been_scanned);
            // The device name is the part from '@' onward, with '@' included: "abc@dev" gives
            // "@dev". Without '@', a generic scanned label is used.
            if (qrcode.indexOf("@") != -1) {
                deviceName = qrcode.substring(qrcode.indexOf("@"));
            }
            String bindNetAccount = getContext().getIntent().getStringExtra("bind_net_account");
            if (null != bindNetAccount && !TextUtils.isEmpty(bindNetAccount)) {
                // The account extra is removed from the intent before submitting, so it is used
                // only once.
                getContext().getIntent().removeExtra("bind_net_account");
                submitQrcode(qrcode, psw, deviceName, fromCommonWifi, bindNetAccount);
            } else {
                submitQrcode(qrcode, psw, deviceName, fromCommonWifi);
            }
        } else {
            registerSmsObserver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            updateView(5, null);
            GetTelecomPasswordExcute.getInstance().startTimer();
        } else if (requestCode == 1001) {
            if (this.isBindMode()) {
                startPolling();
            }
            getView().showPasswordStatus(5, null, passwordSuccessed);
            GetTelecomPasswordExcute.getInstance().startTimer();
            GetTelecomPasswordExcute.getInstance().autoQueryPassword();
        }
    }

    @Override
    public void onDestroy() {
        dismissInteractingProgressDialog();
        if (smsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(smsObserver);
        }
        if (passwordStatus != 1) {
            PreferenceUtil.putInt(getContext(), "getPasswordStatus", passwordStatus);
        } else {
            PreferenceUtil.putInt(getContext(), "getPasswordStatus", 0);
        }
        PreferenceUtil.putString(getContext(), "getPasswordPassword", password);
        if (isBindMode()) {
            GetTelecomPasswordExcute.getInstance().forceStopTimer();
        }
        handler.removeMessages(MSG_UPDATE_POLLING);
        GetTelecomPasswordExcute.getInstance().setIsForBind(false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (CampusSettings.liveSwitch &&
                TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())) {
            CampusSettings.liveSwitch = false;
            syncWifiStatus();
        }
        if (getView().isAutoGetPassword()) {
            // 查询密码
            startBind(false);
            getView().setAutoGetPassword(false);
        }
    }

    /**
     * Fetches the password pair in the background and forwards bindFlag to onTelecomPasswordLoaded
     * as its showToast.
     */
    static class TelecomPasswordLoader extends HTTPDataLoader {

        private boolean bindFlag = false;

        public TelecomPasswordLoader(Context context, WifiPasswordPresenter presenter, boolean bindFlag) {
            super(context, presenter);
            this.bindFlag = bindFlag;
        }

        /**
         * Special provinces use TelecomWifiApi and other regions BroadbandApplyProcessor, both
         * with type 5. The thread then sleeps for the server-set telecomWifiDelayTime in
         * milliseconds. An interrupt is only logged and the pair is still returned.
         */
        public Pair<String, TelecomWifiRes> fetchTelecomPair() throws ConnectException, HttpException, HttpRequestStatusException {
            Pair<String, TelecomWifiRes> pair = null;
            if (CampusSettings.isSpecialProvince()) {
                pair = ProcessorFactory.get(TelecomWifiApi.class).fetchWifiPasswordByType(5);
            } else {
                pair = ProcessorFactory.get(BroadbandApplyProcessor.class).fetchTelecomWifiPasswordByType(5);
            }
            try {
                // 按服务端配置的时间延迟后再返回结果
                Thread.sleep(ServerSetting.getServerSetting().telecomWifiDelayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return pair;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchTelecomPair();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            ((WifiPasswordPresenter) getPresenter()).onTelecomPasswordLoaded(loader, wrapper, bindFlag);
        }

    }

    /**
     * Runs one binding-status query per poll round and passes the raw result to onStatusLoaded
     * without calling super.onLoadFinished.
     */
    static class WifiStatusLoader extends HTTPDataLoader {

        public WifiStatusLoader(Context context, WifiPasswordPresenter presenter) {
            super(context, presenter);
        }

        public String fetchWifiStatus() throws ConnectException, HttpException, HttpRequestStatusException {
            if (CampusSettings.isSpecialProvince()) {
                return ProcessorFactory.get(TelecomWifiApi.class).queryBindingStatus();
            } else {
                return ProcessorFactory.get(BroadbandApplyProcessor.class).getBindingStatus();
            }
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchWifiStatus();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            ((WifiPasswordPresenter) getPresenter()).onStatusLoaded(loader, wrapper);
        }
    }

    /**
     * deviceName is read from the arguments during the background load and passed to
     * onConnectResult. The callback is skipped once the presenter is gone.
     */
    static class QrcodeBindLoader extends HTTPDataLoader {

        String deviceName;

        public QrcodeBindLoader(Context context, WifiPasswordPresenter presenter) {
            super(context, presenter);
        }

        public String submitDevice() throws ConnectException, HttpException, HttpRequestStatusException {
            String qrcode = getBundleArgs().getString("qrcode");
            String password = getBundleArgs().getString("password");
            deviceName = getBundleArgs().getString("device_name");
            boolean fromCommonWifi = getBundleArgs().getBoolean("from_common_wifi");
            String bindNetAccount = getBundleArgs().getString("bind_net_account");
            String result;
            if (!fromCommonWifi) {
                //判断二维码类型，分别调不同接口
                if (qrcode.startsWith("cctp://")) {
                    if (CampusSettings.isSpecialProvince()) {
                        result = ProcessorFactory.get(TelecomWifiApi.class).loginWithPassword(qrcode, password);
                    } else {
                        result = ProcessorFactory.get(BroadbandApplyProcessor.class).confirmQrCode(qrcode, password);
                    }
                } else {
                    if (CampusSettings.isSpecialProvince()) {
                        result = ProcessorFactory.get(TelecomWifiApi.class).loginWifi(qrcode, password, String.valueOf(0));
                    } else {
                        result = ProcessorFactory.get(BroadbandApplyProcessor.class).submitQrCodeStatus(qrcode, password, String.valueOf(0));
                    }
                }
            } else {
                if (!TextUtils.isEmpty(bindNetAccount)) {
                    result = ProcessorFactory.get(TelecomWifiApi.class).loginWithAccount(qrcode, password, bindNetAccount);
                } else {
                    result = ProcessorFactory.get(TelecomWifiApi.class).connectWifi(qrcode, password);
                }
            }
            return result;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return submitDevice();
        }

        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            if (getPresenter() != null) {
                ((WifiPasswordPresenter) getPresenter()).onConnectResult(loader, wrapper, deviceName);
            }
        }
    }
}
