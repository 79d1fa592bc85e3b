/*
 * Presenter for the campus home screen. It pages a recommendation feed from `WifiRecommendService`
 * and displays the locally stored speak messages, and it reads adverts from the universe-data
 * provider and sorts them into lists. It also fetches a headline message off the main thread,
 * refreshes a recommended-user popup on a timer, shows waterfall bonus items, and shows or hides a
 * wifi entry as connectivity changes. `initUIData` registers the broadcast receiver, starts the
 * timer and starts the loaders, and `onDestroy` undoes them. The page fields are filled from the
 * first and last rows of each local query result and sent with the next network fetch. Loader
 * results come back through the nested loader classes into the presenter's `on...` callbacks,
 * which destroy the loader and then update the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.ActQRCodeScanner;
import com.teltano.loochadroid.campuscloud.appui.ActThemeTags;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.model.JobProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.WifiRecommendService;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.TelecomWifiService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.HomeWifiPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpeakMessagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusView2;
import com.teltano.loochadroid.campuscloud.task.WifiCheckLoader;
import com.teltano.loochadroid.circle.helper.ProfileLauncher;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.model.server.campus.TelecomPromotion;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.ui.controls.RecommendUserPopup;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its overrides give the list base class its network fetch (`doNetDataLoadingTask`), its local
 * query (URI, selection and sort order) and the handling of that query's cursor. It also serves as
 * the speak-message, home-wifi and recommend-item listener for the view.
 */
public class CampusHomePresenter extends BaseListPresenter<CampusView2> implements SpeakMessagePresenter<CampusView2>, HomeWifiPresenter<CampusView2>, AdapterRecommendInfo.ItemActionListener {

    /**
     * Set by `loadInitialState` to 0, 1, 2 or 4 and passed to `replaceContent`.
     */
    private int wifiState = 0;
    /**
     * Armed by `openRedirect` when the URL names the topic or tucao detail activity, and consumed
     * once by `onActivityResult`.
     */
    private boolean returnToMainTab = false;
    /**
     * Created in `initUIData`, then cancelled and set to null in `onDestroy`.
     */
    private Timer refreshTimer;
    /**
     * Paging bounds read from the first and last rows of the local cursor in
     * `onLocalDBQueryFinished` and sent with the next `loadRecommendInfos` call. They stay at 0 or
     * null until a cursor with those columns has been read.
     */
    Long pageMaxId = 0L;
    Long pageMinIdLast = 0L;
    Long pageMinId = 0L;
    String pageIndexFirst = null;
    String pageIndexLast = null;

    /**
     * Registered in `initUIData`. `ACTION_REFRESH_DATA` is added to the filter only for users who
     * are not logged in, so the refresh branch runs only for them. Every other matched action,
     * such as a connectivity or supplicant change, rechecks wifi.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_REFRESH_DATA)) {
                checkWifiConnection();
            } else {
                refreshData();
            }
        }
    };

    /**
     * Set by every `openRedirect` call. `onResume` clears it and flushes pending jobs once on a
     * background thread.
     */
    boolean needsResumeRefresh = false;

    /**
     * Posted to `mainHandler` by the timer thread so that `refreshRecommend`, which touches the
     * view and the loaders, runs on the main thread.
     */
    private Runnable recommendRefresher = new Runnable() {
        @Override
        public void run() {
            refreshRecommend();
        }
    };

    /**
     * Runs on `LoochaExecutor`, started by `onLocalDBQueryFinished` for the first page. It reads
     * the headline off the main thread and passes it to `mainHandler` with what 1. A null is sent
     * as well when there is no headline, so `bindSpeakMessage` is called either way.
     */
    private Runnable messageLoader = new Runnable() {
        @Override
        public void run() {
            SpeakMessage firstMessage = ProcessorFactory.getInstance(WifiRecommendService.class).getCurrentHeadline();
            if (firstMessage != null) {
                CacheSpeakMessage cacheMessage = new CacheSpeakMessage();
                cacheMessage.parserElement(firstMessage);
                mainHandler.obtainMessage(1, cacheMessage).sendToTarget();
            } else {
                mainHandler.obtainMessage(1, null).sendToTarget();
            }
        }
    };

    /**
     * Loads the universe-data rows whose `_type` is the `TelecomPwdAdvertInfo` class name and
     * whose user id is the current user's.
     */
    private LoaderManager.LoaderCallbacks<Cursor> schoolmateLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.UNIVERSE_DATA_URI);
            cursorLoader.setSelection("_type=? AND _user_id = ? ");
            cursorLoader.setSelectionArgs(new String[]{TelecomPwdAdvertInfo.class.getName(),LoochaCookie.getLoochaUserId()});
            return cursorLoader;
        }

        // Walks every row and puts each parsed advert into at most one list. The checks run in
        // this order: bit 1, then bit 0x1000, then an exact type of 24, 12 or 28, then bit 0x20.
        // For example, type 0x1001 lands in promotions because bit 1 is checked first, and type 24
        // has neither bit 1 nor bit 0x1000 set, so it lands in the order list.
        public void onAdvertsLoaded(Loader<Cursor> loader, Cursor cursor) {
            List<TelecomPwdAdvertInfo> promotions = new ArrayList<TelecomPwdAdvertInfo>();
            List<TelecomPwdAdvertInfo> newProductPromotions = new ArrayList<TelecomPwdAdvertInfo>();
            List<TelecomPromotion> mobilePromotions = new ArrayList<TelecomPromotion>();
            List<TelecomPwdAdvertInfo> orderPromotions = new ArrayList<TelecomPwdAdvertInfo>();
            String title = null;
            // With a null or empty cursor, `updateAds` is not called and the view keeps its
            // previous adverts.
            if (cursor != null && cursor.moveToFirst()) {
                // One holder is reused for every row; `fromCursor` refills it, and rows it fails
                // to parse are skipped.
                CacheUniverseData<TelecomPwdAdvertInfo> promotionInfo = new CacheUniverseData<TelecomPwdAdvertInfo>();
                do {
                    if (promotionInfo.fromCursor(cursor, TelecomPwdAdvertInfo.class)) {
                        TelecomPwdAdvertInfo advInfo=promotionInfo.data;
                        // type is a bit mask; the flags below pick the list an advert belongs to
                        if ((1 & advInfo.type) > 0) {
                            promotions.add(advInfo);
                        } else if ((0x1000 & advInfo.type) > 0) {
                            newProductPromotions.add(advInfo);
                        }else if (advInfo.type == 24
                                || advInfo.type== 12
                                ||advInfo.type== 28) {
                            orderPromotions.add(advInfo);
                        } else if ((0x20 & advInfo.type) == 32) {
                            if (advInfo != null && advInfo.tel != null) {
                                List<TelecomPromotion> mobilePromotionsTemp=new ArrayList<TelecomPromotion>();
                                // Only mobile items whose gender differs from the user's own
                                // gender are kept.
                                int selfGender = CampusSettings.getSelfStudent().gender;
                                for (TelecomPromotion promotionItem : advInfo.tel) {
                                    if (promotionItem.gender != selfGender)
                                        mobilePromotionsTemp.add(promotionItem);
                                }
                                // The list and title are replaced rather than appended to, so when
                                // several rows carry bit 0x20, the last such row decides both.
                                title = advInfo.title;
                                mobilePromotions = mobilePromotionsTemp;
                            }
                        }
                    }
                } while (cursor.moveToNext());
                getView().updateAds(promotions, mobilePromotions, orderPromotions, title, newProductPromotions);
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Forwards each cursor delivery to `onAdvertsLoaded`, so the advert lists are rebuilt
            // on every load.
            onAdvertsLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

    /**
     * Bound to the main looper, so `bindSpeakMessage` runs on the UI thread whichever thread sent
     * the message. Only what 1, sent by `messageLoader`, is handled.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CacheSpeakMessage message = msg.obj != null ? (CacheSpeakMessage) msg.obj : null;
                    getView().bindSpeakMessage(message);
                    break;
            }
        }
    };

    /**
     * Chooses the content the view shows. The QR scanner extras are checked first, then the
     * `wifiRedirectOk` gate, then the computed `wifiState`. Traced cases: a user who is not logged
     * in gets 4; a one-key user gets 2; a user with the password or device right gets 1 when
     * `provinceId` equals `carrierType`. Otherwise the experience/redirect test decides 4, and 0
     * stays only if that test fails.
     */
    @Override
    public void loadInitialState() {
        if (getContext().getIntent().getBooleanExtra("from_qrcode_scanner", false)) {
            getView().switchView(1, null);
            return;
        }
        else if (getContext().getIntent().getBooleanExtra("from_scanner_finish", false) && !TextUtils.isEmpty(CampusSettings.getLocalQrcodeId())) {
            getView().switchView(2, null);
            return;
        }
        boolean forceRefresh = getContext().getIntent().getBooleanExtra("force_refresh", false);
        if (forceRefresh) {
            // The extra is removed so that a later call from `onResume` does not force a refresh
            // again.
            getContext().getIntent().removeExtra("force_refresh");
        }
        // Without a wifi redirect, users with the password or device right get content 1; all
        // other users close the screen.
        if (!CampusSettings.wifiRedirectOk) {
            if (CampusSettings.getSelfStudent().canGetWifiPassword() || CampusSettings.getSelfStudent().canManagerWifiDevice()) {
                getView().replaceContent(1, null, forceRefresh);
            } else {
                getContext().finish();
            }
            return;
        }
        wifiState = 0;
        if (!LoochaCookie.isLoginPass()) {
            wifiState = 4;
        } else {
            if (CampusSettings.getSelfStudent().canOneKeyOnLine()) {
                // 一键上网用户
                wifiState = 2;
            } else if (CampusSettings.getSelfStudent().canGetWifiPassword() || CampusSettings.getSelfStudent().canManagerWifiDevice()) {
                if (CampusSettings.provinceId == CampusSettings.carrierType) {
                    wifiState = 1;
                } else {
                    if (CampusSettings.getSelfStudent().canExperienceWifi() || CampusSettings.wifiRedirectOk) {
                        wifiState = 4;
                    }
                }
            } else if (CampusSettings.getSelfStudent().canExperienceWifi() || CampusSettings.wifiRedirectOk) {
                wifiState = 4;
            }
        }
        getView().replaceContent(wifiState, null, forceRefresh);
    }

    @Override
    public void onAction(int actionId) {
        Intent intent = null;
        switch (actionId) {
            case R.id.id_publish:
                intent = new Intent(getContext(), ActThemeTags.class);
                StatisticsAgentUtil.onEvent(getContext(), "E_36_7_1");
                break;
            case R.id.id_qr_code_scan:
                intent = new Intent(getContext(), ActQRCodeScanner.class);
                break;
            default:
                break;
        }
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * The loader is destroyed first so that the next `restartLoader` from the timer starts a new
     * fetch. The popup is shown only for status code "0" with a non-null entity.
     */
    public void onRecommendLoaded(Loader<EntityWrapper<RecommendUser>> loader, EntityWrapper<RecommendUser> wrapper) {
        destroyLoader(loader.getId());
        if (wrapper.getEntity() != null && TextUtils.equals(String.valueOf(0), wrapper.getStatusCode())) {
            RecommendUser data = wrapper.getEntity();
            getView().showRecommendView(data);
        }
    }

    /**
     * Dismisses the progress dialog opened in `onAdvertClick`. Under status "0", the entity code
     * picks the toast, and code "8" also deletes this advert's row from the universe-data store.
     * Status "1" shows the server's response text. Any other status goes to `showBusinessResult`
     * unless the wrapper's `handleAlert` is set.
     */
    public void onJobSubmitted(Loader<EntityWrapper<String>> loader, EntityWrapper<String> wrapper, TelecomPwdAdvertInfo tmpCacheUniverseData) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (TextUtils.equals(wrapper.getStatusCode(), "0")) {
            if (TextUtils.equals(wrapper.getEntity(), "8")) {
                ToastUtil.show(getContext(), getContext().getString(R.string.JOB_SUCCESS), Toast.LENGTH_SHORT, 1);
                ProcessorFactory.getInstance(UniverseDataProcessor.class).deleteEntity(TelecomPwdAdvertInfo.class.getName(), LoochaCookie.getLoochaUserId(), tmpCacheUniverseData.getId());
            } else if (TextUtils.equals(wrapper.getEntity(), "9")) {
                ToastUtil.show(getContext(), getContext().getString(R.string.JOB_SUBMITTED), Toast.LENGTH_SHORT, 1);
            } else if (TextUtils.equals(wrapper.getEntity(), "10")) {
                ToastUtil.show(getContext(), getContext().getString(R.string.JOB_ACCOUNT_ERR), Toast.LENGTH_SHORT, 1);
            } else if (TextUtils.equals(wrapper.getEntity(), "12")) {
                ToastUtil.show(getContext(), getContext().getString(R.string.JOB_SERVER_ERROR1), Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtil.show(getContext(), getContext().getString(R.string.JOB_fail), Toast.LENGTH_SHORT, 1);
            }
        } else if (TextUtils.equals(wrapper.getStatusCode(), "1")) {
            ToastUtil.show(getContext(), wrapper.getServerResponse().response, Toast.LENGTH_SHORT, 1);
        } else {
            if (!wrapper.handleAlert) {
                showBusinessResult(wrapper.getStatusCode());
            }
        }
    }

    @Override
    public void onWifiCheckFinished(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> cacheAccountBindInfoEntityWrapper, Object userData) {
        destroyLoader(loader.getId());
        if (cacheAccountBindInfoEntityWrapper != null) {
            Boolean mbShowWifi = cacheAccountBindInfoEntityWrapper.getEntity();
            if (mbShowWifi != null && ConvertUtil.returnBoolean(mbShowWifi)) {
                getView().showWifiEntry(true);
            } else {
                getView().showWifiEntry(false);
            }
        } else {
            getView().showWifiEntry(false);
        }
    }

    @Override
    public void onAdvertClick(TelecomPwdAdvertInfo jobInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("job", jobInfo.jobId);
        bundle.putSerializable("cacheContent", jobInfo);
        initLoader(R.id.id_account_safe, bundle, new JobSubmitLoader(getContext(), this));
        showInteractingProgressDialog(R.string.pm_sending);
    }

    @Override
    public void openRedirect(String url) {
        if (!TextUtils.isEmpty(url) && (url.contains(ActTopicDetail.class.getSimpleName()) || url.contains(ActTuCaoDetail.class.getSimpleName()))) {
            returnToMainTab = true;
        }
        CampusHelper.openPluginOrUrl(getContext(), url);
        needsResumeRefresh = true;
    }

    /**
     * When wifi is connected, a `WifiCheckLoader` is restarted and its result arrives in
     * `onWifiCheckFinished`. Otherwise the entry is hidden at once and the wifi state in
     * `TelecomWifiService` is cleared.
     */
    void checkWifiConnection() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.isConnected()) {
            restartLoader(R.id.id_check_wifi, null, new WifiCheckLoader(getContext(), this));
        } else {
            getView().showWifiEntry(false);
            TelecomWifiService.setWifiStateInfo(false, null, null, null);
        }
    }

    /**
     * Shows nothing for users who are not logged in, and a generic failure for an empty code.
     * Otherwise the code is parsed and mapped to a toast: for example "50001" gives
     * `business_expire`, and any unlisted number gives `business_fail`. Code -1 uses the `show`
     * overload without the last argument.
     */
    public void showBusinessResult(String errorCode) {
        if (!LoochaCookie.isLoginPass()) return;
        if (TextUtils.isEmpty(errorCode)) {
            ToastUtil.show(getContext(), R.string.business_fail, Toast.LENGTH_SHORT, 1);
            return;
        }
        int index = ConvertUtil.stringToInt(errorCode);
        switch (index) {
            case 0:
                ToastUtil.show(getContext(), R.string.business_success, Toast.LENGTH_SHORT, 1);
                break;
            case 50000:
                ToastUtil.show(getContext(), R.string.business_not_exit, Toast.LENGTH_SHORT, 1);
                break;
            case 50001:
                ToastUtil.show(getContext(), R.string.business_expire, Toast.LENGTH_SHORT, 1);
                break;
            case 50002:
                ToastUtil.show(getContext(), R.string.business_inconformity, Toast.LENGTH_SHORT, 1);
                break;
            case 50003:
                ToastUtil.show(getContext(), R.string.business_has_run, Toast.LENGTH_SHORT, 1);
                break;
            case -1:
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                return;
            default:
                ToastUtil.show(getContext(), R.string.business_fail, Toast.LENGTH_SHORT, 1);
                break;
        }
    }

    /**
     * Exceptions are printed and swallowed, so a failure here does not stop the page fetch or the
     * resume task that calls it.
     */
    public void flushPendingJobs() {
        try {
            ProcessorFactory.getInstance(JobProcessor.class).getTelecomAdvertCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the view is not showing the recommend area. `restartLoader` makes each
     * timer tick fetch again.
     */
    public void refreshRecommend() {
        if (getView().isShowRecommend()) {
            restartLoader(R.id.id_show_recommend, null, new RecommendUserLoader(getContext(), this));
        }
    }

    @Override
    public boolean showHotArea() {
        return false;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Only the first page, where `mPageIndex` is "0", flushes pending jobs before fetching.
        if (TextUtils.equals(mPageIndex, String.valueOf(0))) {
            flushPendingJobs();
        }
        return ProcessorFactory.getInstance(WifiRecommendService.class).loadRecommendInfos(getPageIndex(), pageMaxId, pageMinIdLast, pageIndexFirst, pageIndexLast, pageMinId);
    }

    @Override
    public String getLocalDBQuerySelection() {
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[0];
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_index";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.SPEAK_MESSAGE_URI;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        getView().dismissDataLoadingView();
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        if (!LoochaCookie.isLoginPass()) {
            connectivityFilter.addAction(BroadcastActions.ACTION_REFRESH_DATA);
        }
        getContext().registerReceiver(connectivityReceiver, connectivityFilter);
        restartLoader(R.id.id_schoolmate_content, null, schoolmateLoaderCallbacks);
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(recommendRefresher);
            }
        }, 3000, RecommendUserPopup.REFRESH_PERIOD);
        restartLoader(R.id.id_query_bonus_show, null, new WaterfallLoader(getContext(), this));
    }

    /**
     * Called by `WaterfallLoader` when its query finishes; the loader is destroyed before the view
     * gets the list.
     */
    private void deliverWaterfalls(Loader<List<CacheWaterfall>> loader, List<CacheWaterfall> data) {
        destroyLoader(loader.getId());
        getView().showBonusIfNeeded(data);
    }

    @Override
    public void jumpToDetail(CacheSpeakMessage data) {
        StatisticsAgentUtil.onEvent(getContext(), "E_27_1_10");
        int type = data.getType();
        if (type == 1 || type == 2 || type == 4) {
            if (data.getMessageType() == 17 || data.getMessageType() == 18 || data.getMessageType() == 15) {
                CampusActivityManager.openTopicDetail(getContext(), data.msgId, TextUtils.equals(data.getClassifyId(), String.valueOf(1)) || TextUtils.equals(data.getClassifyId(), String.valueOf(23)), data.getClassifyId());
            } else {
                CampusActivityManager.openMessageDetail(getContext(), data.getMessageType(), data.getSpaceType(), data.msgId, data.getSpaceOwnerId(), data.getMessageId(), data.mediaContent.photo_1_url,
                        ConvertUtil.stringToInt(data.mediaContent.photo_1_w), ConvertUtil.stringToInt(data.mediaContent.photo_1_h), data.redirect, -1, data.getSpaceOwnerId(),
                        data.isVideo(), TextUtils.equals(data.getClassifyId(), String.valueOf(1)) || TextUtils.equals(data.getClassifyId(), String.valueOf(23)));
            }
        } else if (type == 3) {
            CampusActivityManager.openFunnyTest(getContext(), data.msgId, data.getSpaceOwnerId(), data.userId, data.mediaContent.photo_1_url, data.redirect);
        } else if (data.getTemplate() == 4) {
            Intent intent = new Intent(getContext(), ActWebView.class);
            intent.putExtra("intent_url", data.redirect);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        } else {
            CampusActivityManager.openMessageDetail(getContext(), data.getMessageType(), data.getSpaceType(), data.msgId, data.getSpaceOwnerId(), data.getMessageId(), data.mediaContent.photo_1_url,
                    ConvertUtil.stringToInt(data.mediaContent.photo_1_w), ConvertUtil.stringToInt(data.mediaContent.photo_1_h), data.redirect, -1, data.getSpaceOwnerId(), data.isVideo(),
                    TextUtils.equals(data.getClassifyId(), String.valueOf(1)) || TextUtils.equals(data.getClassifyId(), String.valueOf(23)));
        }
    }

    @Override
    public void jumpToHead(CacheSpeakMessage data) {
        StatisticsAgentUtil.onEvent(getContext(), "E_27_1_11");
        CampusActivityManager.openInfoByIdWithType(getContext(), data.getType(), data.getClassifyId(), data.getTemplate());
    }

    @Override
    public void jumpToUserProfile(CacheSpeakMessage data) {
        if (SpaceMessage.IsWordMessage(ConvertUtil.stringToInt(data.getClassifyId()))) {
            CampusActivityManager.openInfoById(getContext(), data.getType(), data.getClassifyId());
        } else {
            // the profile is opened only when the anony flag is non-zero
            if (data.anony.intValue() == 0) return;
            CacheUser userData = new CacheUser(data.userId, data.getName(), data.getAvatar());
            ProfileLauncher.launch(getContext(), userData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app returns to tab 1 and sub tab 1 only when a detail opened from openRedirect armed the
        // flag. The flag is cleared first so this happens once.
        if (requestCode == 76 && returnToMainTab) {
            returnToMainTab = false;
            Intent intent = new Intent(getContext(), ActNewMain.class);
            intent.putExtra("tab_index", 1);
            intent.putExtra("sub_tab_index", 1);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
            getContext().finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            ProcessorFactory.getInstance(WifiRecommendService.class).clearCache();
            if (connectivityReceiver != null)
                getContext().unregisterReceiver(connectivityReceiver);
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if(mainHandler!=null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CampusSettings.liveSwitch = false;
        super.onDestroy();
    }

    @Override
    public void onLocalDBQueryFinished(Cursor data) {
        if (data != null && data.getCount() > 0) {
            getView().updateCursor(data,!TextUtils.equals(mPageIndex,String.valueOf(0)));
            if (data.moveToFirst()) {
                int idMax = data.getColumnIndex("_max");
                if (idMax != -1) pageMaxId = data.getLong(idMax);
                int idIndex = data.getColumnIndex("_index");
                if (idIndex != -1) pageIndexFirst = String.valueOf(data.getDouble(idIndex));
                int minColum = data.getColumnIndex("_min");
                if (minColum != -1) pageMinId = data.getLong(minColum);

            }
            if (data.moveToLast()) {
                int idMin = data.getColumnIndex("_min");
                if (idMin != -1) pageMinIdLast = data.getLong(idMin);
                int idIndex = data.getColumnIndex("_index");
                if (idIndex != -1) pageIndexLast = String.valueOf(data.getDouble(idIndex));
            }
        }
        // The headline is loaded for the first page even when the cursor is null or empty.
        if (TextUtils.equals(String.valueOf(0), mPageIndex)) {
            LoochaExecutor.getInstance().execute(messageLoader);
        }
    }


    @Override
    public void onResume() {
        // The state is reloaded before `super.onResume`, either when the view asks for it or when
        // the scanner extra is present.
        if (getView().shouldReloadState() || getContext().getIntent().getBooleanExtra("from_qrcode_scanner", false)) {
            loadInitialState();
        }
        super.onResume();
        // Runs at most once per `openRedirect`, since the flag is cleared before the flush is
        // queued on the executor.
        if (needsResumeRefresh) {
            needsResumeRefresh = false;
            LoochaExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    flushPendingJobs();
                }
            });
        }
    }

    /**
     * `jobInfo` is taken from the bundle during the background load and handed back to
     * `onJobSubmitted` with the result, so the right advert row can be deleted.
     */
    static class JobSubmitLoader extends HTTPDataLoader {
        TelecomPwdAdvertInfo jobInfo;

        public JobSubmitLoader(Context context, CampusHomePresenter presenter) {
            super(context, presenter);
        }

        /**
         * Reads the "job" and "cacheContent" arguments set by `onAdvertClick`, then applies for
         * that job through `JobProcessor`.
         */
        public String fetchJobResult() throws ConnectException, HttpException, HttpRequestStatusException {
            String jobId = getBundleArgs().getString("job");
            jobInfo = (TelecomPwdAdvertInfo) getBundleArgs().getSerializable("cacheContent");
            return ProcessorFactory.getInstance(JobProcessor.class).applyJob(jobId);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchJobResult();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((CampusHomePresenter) getPresenter()).onJobSubmitted(loader, data, jobInfo);

        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }

    /**
     * Delivers its result to `onRecommendLoaded`, which destroys the loader.
     */
    static class RecommendUserLoader extends HTTPDataLoader {
        public RecommendUserLoader(Context context, CampusHomePresenter presenter) {
            super(context, presenter);
        }

        /**
         * Builds the request from the stored student profile, with the gender sent as a string
         * such as "1". Longitude and latitude stay 0 when there is no last known location. Returns
         * null when no student is stored.
         */
        public RecommendUser fetchRecommendUser() throws ConnectException, HttpException, HttpRequestStatusException {
            CacheStudent student = CampusSettings.getSelfStudent();
            if (student != null) {
                int gender = student == null ? 0 : student.gender;
                String selfSex = String.valueOf(gender);
                GeoLocation location = GeoLocation.getLastLocation();
                double longitude = 0;
                double latitude = 0;
                if (location != null) {
                    longitude = location.longitude;
                    latitude = location.latitude;
                }
                return ProcessorFactory.getInstance(RecommendStudentProcessor.class).getRecommendUser(selfSex, student.school_group_id, student.school_server_id, student.faculty, student.school_year, student.name, student.school_address_province_id, student.school_address_city_id, String.valueOf(student.getBirth_province_id()), String.valueOf(student.getBirth_city_id()), null, longitude, latitude);
            }
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchRecommendUser();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((CampusHomePresenter) getPresenter()).onRecommendLoaded(loader, data);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }

    /**
     * Runs a local provider query instead of a network request, and hands the list to the
     * presenter's `deliverWaterfalls`.
     */
    static class WaterfallLoader extends PresenterLoader {

        public WaterfallLoader(Context context, CampusHomePresenter presenter) {
            super(context, presenter);
        }

        /**
         * Reads waterfall rows whose `_type` is "0", ordered by ascending `_id`, keeps only the
         * rows `isValid` accepts, marks them `isHome`, and closes the cursor. A null cursor yields
         * an empty list.
         */
        public List<CacheWaterfall> fetchWaterfalls() {
            List<CacheWaterfall> waterfalls = new ArrayList<CacheWaterfall>();
            ContentResolver contentResolver = getContext().getContentResolver();
            Cursor cursor = contentResolver.query(ProviderUris.WATERFALL_URI, null, "_type=?", new String[]{String.valueOf(0)}, "_id ASC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CacheWaterfall waterfall = new CacheWaterfall(cursor);
                        if (waterfall.isValid()) {
                            waterfall.isHome = true;
                            waterfalls.add(waterfall);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return waterfalls;
        }

        @Override
        public Object loadInBackground() {
            return fetchWaterfalls();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverWaterfalls(loader, (List<CacheWaterfall>) data);
        }

        /**
         * Passes the list on only while the presenter is still attached.
         */
        public void deliverWaterfalls(Loader<List<CacheWaterfall>> loader, List<CacheWaterfall> waterfalls) {
            if (getPresenter() != null) {
                ((CampusHomePresenter) getPresenter()).deliverWaterfalls(loader, waterfalls);
            }
        }
    }
}
