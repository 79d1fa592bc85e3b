/*
 * Drives the live main list screen: initUIData starts a cursor loader that reads cached "live_ads"
 * rows for the current user and hands them to the view as adverts. Paging goes through
 * doNetDataLoadingTask, which on page "0" also calls loadLiveAds before loading rooms, and
 * onNetDataLoadFinished passes the room list to the view. Clicks lead to list pages, user profiles
 * or the apply flow. The apply flow checks network, login, camera, audio and pending-order flags,
 * then runs AnchorInfoLoader, whose result handleAnchorResult turns into a screen chosen by anchor
 * state. onResume refreshes at most once per three minutes, using a time kept in CampusSettings.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLiveBegin;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.live.appui.ActCampusLiveViewContainer;
import com.teltano.loochadroid.live.appui.ActCampusStartLive;
import com.teltano.loochadroid.live.appui.ActLiveApplyTreaty;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.AdvertPresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveMainPresenterContract;
import com.teltano.loochadroid.live.mvp.view.LiveRecommendView;
import com.teltano.loochadroid.model.server.campus.AdvertInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class LiveMainPresenter extends BasePresenter3<LiveRecommendView> implements LiveMainPresenterContract<LiveRecommendView>, AdvertPresenter<LiveRecommendView> {

    /**
     * Cursor callbacks for the local advert query, registered under id_query_live_local_ads in
     * initUIData; each finished load goes straight to setAdvertise.
     */
    private LoaderManager.LoaderCallbacks<Cursor> adsCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader loader = new CursorLoader(getContext());
            loader.setUri(ProviderUris.UNIVERSE_DATA_URI);
            // The placeholders are bound in order: "live_ads" for _type, then the logged-in user
            // id, so only that user's cached advert rows come back.
            loader.setSelection("_type=? AND _user_id = ? ");
            loader.setSelectionArgs(new String[]{"live_ads", LoochaCookie.getLoochaUserId()});
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            setAdvertise(loader, data);
        }
        // One CacheUniverseData instance is reused for every row, and a row that fromCursor
        // rejects is skipped. A null or empty cursor still reaches the view, as an empty list.
        public void setAdvertise(Loader<Cursor> loader, Cursor data) {
            List<CacheAdverInfo> tbFreeSubjects = new ArrayList<CacheAdverInfo>();
            if (data != null && data.moveToFirst()) {
                CacheUniverseData<AdvertInfo> cacheUniverseData = new CacheUniverseData<AdvertInfo>();
                do {
                    if (cacheUniverseData.fromCursor(data, AdvertInfo.class)) {
                        CacheAdverInfo cacheAdverInfo = new CacheAdverInfo();
                        cacheAdverInfo.parserElement(cacheUniverseData.data);
                        tbFreeSubjects.add(cacheAdverInfo);
                    }
                } while (data.moveToNext());
            }
            getView().setAdvertise(tbFreeSubjects);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    public void initUIData() {
        super.initUIData();
        // The args are null because the query reads the user id from LoochaCookie in
        // onCreateLoader, not from a bundle.
        restartLoader(R.id.id_query_live_local_ads, null, adsCallbacks);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // Only status "0" reaches the view; a null wrapper or any other status leaves the shown
        // list as it was. The second argument is false only for page "0", so page "1" passes true.
        if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
            getView().showItems((List) data.getEntity(), !TextUtils.equals(getPageIndex(), "0"));
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Only the first page, "0", also calls loadLiveAds; later pages load rooms only. The room
        // list call always passes 0 as its second argument.
        if (TextUtils.equals(getPageIndex(), String.valueOf(0))) {
            ProcessorFactory.getInstance(LiveService.class).loadLiveAds();
        }
        return ProcessorFactory.getInstance(LiveService.class).loadRoomList(getPageIndex(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a stored time of 1000000 and a current time of 1179000 give 179000 ms, which is
        // not over 180000, so nothing reloads. At 1181000 the new time is stored first and then
        // refreshData runs. updateItem runs on every resume either way.
        long timeCurrent = System.currentTimeMillis();
        long timeLastCheckLive = CampusSettings.getLiveLastTime();
        // reload the list when the last refresh is more than three minutes old
        if (timeCurrent - timeLastCheckLive > 180000L) {
            CampusSettings.setLiveLastTime(timeCurrent);
            refreshData();
        }
        getView().updateItem(CampusSettings.liveRoom);
    }

    @Override
    public void refresh() {
        refreshData();
    }

    /**
     * The progress dialog opens first, so every early exit below closes it. The branch that starts
     * AnchorInfoLoader leaves it open for handleAnchorResult to close.
     */
    public void startLiveApply() {
        showInteractingProgressDialog(R.string.sending_sms_now);
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_failed, 0);
            dismissInteractingProgressDialog();
        } else if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            dismissInteractingProgressDialog();
        } else {
            // Camera and audio must both be usable; if either is not, a toast is shown and no
            // loader starts.
            if (DeviceUtil.isCameraAvailable() && DeviceUtil.isAudioUsable()) {
                if (checkPendingOrder())
                    restartLoader(R.id.id_live_main_camera, null, new AnchorInfoLoader(getContext(), this));
                else {
                    dismissInteractingProgressDialog();
                }
            } else {
                ToastUtil.show(getContext(), R.string.live_push_error_1, 0, 1);
                dismissInteractingProgressDialog();
            }
        }
    }

    /**
     * Returns false, blocking the apply, only when the stored "live_ordering_or_applaying" flag is
     * set and CampusSettings.liveApplaying or liveOrdering is true. If the flag is set but neither
     * is true, it calls setLiveOrderStatus(false, status) with the stored status code and returns
     * true. Without the flag it returns true and changes nothing.
     */
    private boolean checkPendingOrder() {
        if (PreferenceUtil.getBoolean(AppContext.getInstance(), "live_ordering_or_applaying")) {
            String status = PreferenceUtil.getString(AppContext.getInstance(), "live_order_status_code");
            if (CampusSettings.liveApplaying) {
                ToastUtil.show(getContext(), R.string.live_order_submit_tip, 0, 1);
                return false;
            } else if (CampusSettings.liveOrdering) {
                ToastUtil.show(getContext(), R.string.live_apply_submit_tip, 0, 1);
                return false;
            } else if (TextUtils.equals(status, "0")) {

            }
            CampusSettings.setLiveOrderStatus(false, status);

        }
        return true;
    }

    /**
     * Destroys the finished loader and closes the dialog opened by startLiveApply before it acts
     * on the result; a null wrapper does nothing more.
     */
    private void handleAnchorResult(Loader<EntityWrapper<AnchorInfo>> loader, EntityWrapper<AnchorInfo> entityWrapper) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (entityWrapper != null) {
            // A non-zero status never routes by state: "93005" shows str_real_name_varifying,
            // "93008" opens ActLiveApplyTreaty, and any other code shows a generic failure toast.
            // Status "0" with a null entity opens nothing.
            if (!TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
                if (TextUtils.equals(entityWrapper.getStatusCode(), "93005")) {
                    ToastUtil.show(getContext(), R.string.str_real_name_varifying, 0);
                } else if (TextUtils.equals(entityWrapper.getStatusCode(), "93008")) {
                    Intent intent = new Intent(getContext(), ActLiveApplyTreaty.class);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                } else {
                    ToastUtil.show(getContext(), R.string.str_store_operation_fail, 0);
                }

            } else {
                if (entityWrapper.getEntity() != null)
                    routeByLiveState(entityWrapper.getEntity());
            }
        }
    }

    /**
     * States 0, 4 and 16 open ActCampusStartLive; state 2 opens ActCampusLiveBegin with
     * lastRoomId; states 1, 8 and 32 open ActCampusLivePre with the room id and the logged-in
     * user's name, avatar and id. Example: state 8 with lastRoomId 42 opens ActCampusLivePre with
     * room_id "42". Any other state opens nothing.
     */
    private void routeByLiveState(AnchorInfo anchorInfo) {
        Intent intent = null;
        switch (anchorInfo.state) {
            case 0:
            case 4:
            case 16:
                intent = new Intent(getContext(), ActCampusStartLive.class);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            case 2:
                intent = new Intent(getContext(), ActCampusLiveBegin.class);
                intent.putExtra("room_id", String.valueOf(anchorInfo.lastRoomId));
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            case 1:
            case 8:
            case 32:
                intent = new Intent(getContext(), ActCampusLivePre.class);
                intent.putExtra("room_id", String.valueOf(anchorInfo.lastRoomId));
                intent.putExtra("name", LoochaCookie.getLoginUser().name);
                intent.putExtra("avatar", LoochaCookie.getLoginUser().avatar);
                intent.putExtra("userId", LoochaCookie.getLoginUser().getId());
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewClicked(View v) {
        // The container intent is built for every click but only the list buttons use it. Its
        // page_index is 0 for newest, 1 for favor and 2 for mine, and each hidden button acts like
        // its new twin. Mine and favor need a login and otherwise open the login screen; an
        // unlisted id does nothing.
        Intent intent = new Intent(getContext(), ActCampusLiveViewContainer.class);
        switch (v.getId()) {
            case R.id.id_live_hidden_apply:
            case R.id.id_live_new_apply:
                startLiveApply();
                break;
            case R.id.id_live_hidden_mine:
            case R.id.id_live_new_mine:
                if (LoochaCookie.isLoginPass()) {
                    intent.putExtra("page_index", 2);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                } else {
                    CampusActivityManager.startLoginActivity(getContext());
                }
                break;
            case R.id.id_live_hidden_favor:
            case R.id.id_live_new_favor:
                if (LoochaCookie.isLoginPass()) {
                    intent.putExtra("page_index", 1);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                } else {
                    CampusActivityManager.startLoginActivity(getContext());
                }
                break;
            case R.id.id_live_hidden_newest:
            case R.id.id_live_new_newest:
                intent.putExtra("page_index", 0);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
        }
    }

    @Override
    public void onItemClicked(View v) {
        StatisticsAgentUtil.onEvent(getContext(), "E_39_2_3");
        // The room element is read from the clicked view's cache_element tag. An avatar click
        // opens that user's profile and returns; any other click opens ActCampusLivePre for the
        // room, with cover_path taken from getVideoUri.
        VideoRoomElement tag = (VideoRoomElement) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        if (v.getId() == com.teltano.loochadroid.R.id.id_avatar) {
            openUserProfile(tag);
            return;
        }
        String vlc = tag.getVideoUri();
        Intent intent = new Intent(getContext(), ActCampusLivePre.class);
        intent.putExtra("room_id", String.valueOf(tag.videoId));
        intent.putExtra("name", tag.userName);
        intent.putExtra("avatar", tag.avatar);
        intent.putExtra("userId", tag.userId);
        intent.putExtra("cover_path", vlc);
        intent.putExtra("online_number", tag.getOnlineNumber());
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * The own-profile screen opens only when the user is logged in and the tag's user id equals
     * the current user id. Otherwise the user profile screen gets the CacheUser extra. A null tag
     * opens nothing.
     */
    public void openUserProfile(VideoRoomElement tag) {
        if (tag != null) {
            CacheUser user = new CacheUser(tag.userId, tag.userName, tag.avatar);
            if (user != null) {
                Intent intent = null;
                if (!LoochaCookie.isLoginPass()
                        || !LoochaCookie.getLoochaUserId().equals(user.getUserId())) {
                    intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
                    intent.putExtra("cache_user", user);
                } else {
                    intent = new Intent(getContext(), ActivityRouter.getInstance().getMyProfileActivity());
                }
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
            }
        }
    }

    /**
     * Loader that startLiveApply starts under id_live_main_camera. Its background task fetches
     * AnchorInfo through LiveService, and the finished wrapper goes to the owning presenter.
     */
    static class AnchorInfoLoader extends HTTPDataLoader {
        public AnchorInfoLoader(Context context, LiveMainPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadAnchorInfo();
        }

        public AnchorInfo loadAnchorInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getInstance(LiveService.class).getAnchorInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            // The base class handles the finish first; only then does handleAnchorResult destroy
            // the loader and route.
            super.onLoadFinished(loader, entityWrapper);
            ((LiveMainPresenter) (getPresenter())).handleAnchorResult(loader, entityWrapper);
        }
    }

}
