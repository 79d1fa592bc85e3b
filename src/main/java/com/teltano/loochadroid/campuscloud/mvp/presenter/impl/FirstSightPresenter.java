/*
 * Runs a card-swipe screen of other users: it loads a list either near the device's location or
 * from a set of notice ids, sends like/skip actions, and tracks the signed-in user's own photo
 * state to decide whether a right swipe may go through. Requests run in background HTTPDataLoader
 * subclasses, and each one passes its result back to a presenter callback. initUIData reads the
 * launch intent and picks the mode, then starts the self-photo load, an optional single-user load
 * and a location request; each location fix starts a forced list load. When the screen opens from
 * a notice or a recommendation, mergeAndShow waits for both the single-user result and a list
 * result before anything is shown. Several fields are shared across these callbacks: the static
 * photoState, CampusSettings.currentUserKey and the retry counter that is sent with every nearby
 * request.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActDuang;
import com.teltano.loochadroid.campuscloud.appui.ActFallInLovePersonalInfo;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FallInLovePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FallInLoveView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.model.server.FirstSightLovers;
import com.teltano.loochadroid.provider.processor.FirstSightLoverService;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as a location listener, so each location fix feeds the coordinates into the next list
 * request.
 */
public class FirstSightPresenter extends BasePresenter2<FallInLoveView> implements FallInLovePresenter<FallInLoveView>,
        LocationTracker.LocationListener {
    /**
     * Static, so every instance of this presenter shares it. It holds 0 when there is no private
     * photo, 1 when the user's own cover photo was found, 2 when the photo was rejected, or a
     * server flag when a like response comes back; shouldBlockForPhoto reads it.
     */
    private static int photoState;
    /**
     * True only while a forced load (loadLovers(true)) is the latest request; it decides whether
     * results close the loading view via finishLoading or use showState.
     */
    public boolean loading = false;
    /**
     * Outcome of the last list response; it is handed to finishLoading when loadLovers stops
     * without making a request.
     */
    private boolean loadSuccess = true;
    /**
     * With lastPageSize, this sets the stop rule for nearby loads: requests stop once the last
     * page had fewer than pageSize - 2 = 10 users and emptyRetries is at least 3.
     */
    private int pageSize = 12;
    /**
     * Sent as the third argument of every nearby request and also used as a small state machine:
     * successive empty pages move it 0 → 1 → -1 → -2, and -2 ends loading with showState(0). Short
     * pages also raise it, up to 3.
     */
    int emptyRetries;
    /**
     * Starts equal to pageSize, so the stop rule in loadLovers cannot fire before the first page
     * arrives.
     */
    private int lastPageSize = 12;
    /**
     * Notice mode only: set from the server's "all" flag. Once it is true, forced loads just show
     * state 0 and switchToList may move to nearby mode.
     */
    boolean allLoaded = false;
    /**
     * Sent as "_from" with the first list request only; loadLovers then sets it to 0. The intent
     * default is 6, and it stays 1 when there is no intent.
     */
    private int fromSource = 1;
    /* user id */
    private String friendUserId;
    /* 是否是通知点开 */
    private boolean fromNotice;
    /* 是否是美女推荐中过来的 */
    private boolean fromBeauty;
    /**
     * Comma-separated notice ids from the intent; if it is non-empty the screen runs in notice
     * mode. markLover replaces it with the tapped card's notice id minus one, which becomes the
     * "ids" argument of the next notice request.
     */
    private String noticeIds;
    /**
     * Notice ids already shown, used to drop repeats from later notice pages; it only grows.
     */
    List<String> loadedNoticeIds = new ArrayList<String>();
    /**
     * Coordinates stay "0" until the first location fix; LoversListLoader reads these fields when
     * its request runs.
     */
    String latitude = "0";
    String longitude = "0";
    /**
     * Starts at -1, so the first right swipe raises it to 0 and runs the rejected-photo check.
     * After a block it resets to 0, so the check next runs on the tenth right swipe after that.
     */
    private int photoCheckCount = -1;
    /**
     * 2 means nearby mode and 1 means notice mode; the value is sent as the loader's "type" and
     * returned by getShowMode.
     */
    private int listType = 2;
    private NoAvatarDialog noAvatarDialog;
    /**
     * Counts calls to mergeAndShow; the merged list is shown on the second call, and the count
     * then goes back to 0.
     */
    private int pendingResults;
    /**
     * In notice or recommendation mode, holds the latest list page until mergeAndShow can combine
     * it with currentLover.
     */
    List<FirstSightLover> cachedLovers = new ArrayList<FirstSightLover>();
    /**
     * Starts as an empty object, whose empty userId makes mergeAndShow leave it out; the
     * id_sight_info response replaces it.
     */
    FirstSightLover currentLover = new FirstSightLover();
    /**
     * Shared LocationTracker instance; this presenter registers itself in initUIData and
     * unregisters in onDestroy.
     */
    LocationTracker sightManager;

    /**
     * The dialog is created on first use and then reused; only its tip text changes between uses.
     */
    private void showNoAvatarDialog(int tipResId) {
        if (noAvatarDialog == null) {
            noAvatarDialog = new NoAvatarDialog(getContext());
        }
        noAvatarDialog.setTipText(tipResId);
        noAvatarDialog.show();
    }

    @Override
    public void openSettings() {
        StatisticsAgentUtil.onEvent(getContext(), "E_15_3_1");
        Intent intent = new Intent(getContext(), ActFallInLovePersonalInfo.class);
        // Request code 20 is matched in onActivityResult, which reloads the user's own photo state
        // after the settings screen returns OK.
        CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 20);
    }

    /**
     * Because photoState is static, the new value affects every instance. States 0 and 2 also
     * clear currentUserKey, so the empty-key tests in shouldBlockForPhoto then apply.
     */
    void setPhotoState(int photoState) {
        FirstSightPresenter.photoState = photoState;
        if (FirstSightPresenter.photoState == 0 || FirstSightPresenter.photoState == 2) {
            CampusSettings.currentUserKey = null;
        }
    }

    /**
     * position is sent to the server as the action type (canSwipe documents 1 as a like). Tapping
     * the user's own card does nothing. In notice mode the card's notice is first marked read in
     * the background, and only cards with state 1 go on to the server update.
     */
    @Override
    public void markLover(int position, FirstSightLover firstSightLover) {
        if (TextUtils.equals(firstSightLover.userId, LoochaCookie.getLoochaUserId())) {
            return;
        }
        if (listType == 1 && !TextUtils.isEmpty(noticeIds)) {
            if (!TextUtils.isEmpty(firstSightLover.noticeId)) {
                // Example: notice id "57" makes noticeIds "56", and that value is sent as "ids" by
                // the next notice-mode list request.
                noticeIds = (ConvertUtil.stringToInt(firstSightLover.noticeId) - 1) + "";
                Bundle idBundle = new Bundle();
                idBundle.putString("object_id", firstSightLover.noticeId);
                restartLoader(R.id.id_update_read_flag, idBundle, new NoticeReadLoader(getContext(), this));
            }
            if (firstSightLover.state != 1) {
                return;
            }
        }

        // Sends the update for any other user. For the user the screen was opened for, it sends
        // only when the screen came from a recommendation or the card's state is 0.
        if (!TextUtils.equals(firstSightLover.userId, friendUserId)
                || (TextUtils.equals(firstSightLover.userId, friendUserId) && fromBeauty)
                || (firstSightLover.state == 0)) {

            // Adding the numeric user id to the base id gives each user a separate loader; for
            // example user "42" uses id_fall_in_love_with + 42, and tapping the same user again
            // restarts that loader.
            Integer loaderId = ConvertUtil.stringToInt(firstSightLover.userId);
            Bundle bundle = new Bundle();
            bundle.putInt("type", position);
            bundle.putString("id", firstSightLover.userId);
            // The cover photo URL goes along with the request, so the match screen can later show
            // the other user's picture.
            bundle.putString("user_avater", firstSightLover.coverPhoto.src);
            restartLoader(loaderId + R.id.id_fall_in_love_with, bundle, new LoverDetailLoader(getContext(), this));
        }

    }

    /**
     * Sends a like/skip update for one user in the background and keeps the action type and avatar
     * URL, so the result callback receives both.
     */
    static class LoverDetailLoader extends HTTPDataLoader {

        private int sightType;
        private String userId;
        private String avatarUrl;

        public LoverDetailLoader(Context context,
                                 FirstSightPresenter presenter) {
            super(context, presenter);

        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException,
                HttpException, HttpRequestStatusException {
            return loadLover();
        }

        public FirstSightLover loadLover() throws ConnectException,
                HttpException, HttpRequestStatusException {
            String id;
            Bundle bundle = getBundleArgs();
            // These values are stored in fields because onLoadFinished runs later and passes them
            // on to onLoverInfoLoaded.
            sightType = bundle.getInt("type");
            id = bundle.getString("id");
            userId = id;
            avatarUrl = bundle.getString("user_avater");
            return ProcessorFactory.getProcessor(FirstSightLoverService.class).updateLoverState(sightType, id);
        }

        @Override
        public void onLoadFinished(Loader loader,
                                   EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            ((FirstSightPresenter) getPresenter()).onLoverInfoLoaded(loader, wrapper, this.avatarUrl, this.sightType);

        }

    }

    /**
     * Handles a like/skip response by its status code. Code "0" may set RESULT_OK for the
     * activity, update photoState for type-1 actions, and open the match screen when the returned
     * state is 3. Codes "4" and "6" are ignored; "8001" shows the no-photo dialog, and "8002", an
     * HTTP code of -1 and "23" each show a toast.
     */
    void onLoverInfoLoaded(Loader<EntityWrapper<FirstSightLover>> loader, EntityWrapper<FirstSightLover> wrapper, String avatarUrl, int sightType) {
        // The loader is destroyed first, so another tap on the same user can restart that id.
        destroyLoader(loader.getId());
        if (wrapper != null) {
            if (TextUtils.equals(wrapper.getStatusCode(), "0")) {
                FirstSightLover firstSightLover = wrapper.getEntity();
                if (firstSightLover != null) {
                    if (TextUtils.equals(firstSightLover.userId, friendUserId)) {
                        // Marks the activity result OK when the answered user is the one the
                        // screen was opened for, so the caller can see that an action was sent.
                        getContext().setResult(Activity.RESULT_OK);
                    }
                    if (sightType == 1) {
                        setPhotoState(firstSightLover.flag);
                    }
                    if (firstSightLover.state == 3) {
                        String myAvatar;
                        // Prefers the cover photo found by the self-info load and falls back to
                        // the avatar of the logged-in account.
                        if (TextUtils.isEmpty(CampusSettings.currentUserKey)) {
                            myAvatar = LoochaCookie.getLoginUser().savatar;
                        } else {
                            myAvatar = CampusSettings.currentUserKey;
                        }
                        /* 本人 */
                        CacheUser myUser = new CacheUser(LoochaCookie.getLoochaUserId(), LoochaCookie.getLoginUser().name,
                                myAvatar);
                        /* 对方 */
                        CacheUser cacheElement = new CacheUser(firstSightLover.userId, firstSightLover.name, avatarUrl);
                        Intent intent = new Intent(getContext(), ActDuang.class);
                        intent.putExtra("cache_user", myUser);
                        intent.putExtra("cache_element", cacheElement);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    }
                }
            } else if (TextUtils.equals(wrapper.getStatusCode(), "4")
                    || TextUtils.equals(wrapper.getStatusCode(), "6")) {

            } else if (TextUtils.equals(wrapper.getStatusCode(), "8001")) {
                showNoAvatarDialog(R.string.str_befor_love_without_photo);
            } else if (TextUtils.equals(wrapper.getStatusCode(), "8002")) {
                ToastUtil.show(getContext(), R.string.str_lover_photo_not_accept, Toast.LENGTH_SHORT, 1);
            } else if (wrapper.getHttpCode() == -1) {
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(wrapper.getStatusCode(), "23")) {
                ToastUtil.show(getContext(), R.string.share_accept_error_gag, Toast.LENGTH_SHORT, 1);
            }
        }
    }

    /**
     * Loads one page of cards in the background, using the nearby request or the notice request
     * depending on the bundle's "type".
     */
    static class LoversListLoader extends HTTPDataLoader {

        public LoversListLoader(Context context, FirstSightPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException,
                HttpException, HttpRequestStatusException {
            return loadLovers();
        }

        public FirstSightLovers loadLovers() throws ConnectException,
                HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            // If "type" is missing from the bundle, the request defaults to nearby mode.
            int type = bundle.getInt("type", 2);
            if (type == 2) {
                FirstSightLoverService sightLoverService = ProcessorFactory.getProcessor(FirstSightLoverService.class);
                // Reads the presenter's coordinates and retry counter when the request runs, not
                // when the loader was created, and asks for 12 users.
                return sightLoverService.getNearbyLovers(((FirstSightPresenter) getPresenter()).longitude, ((FirstSightPresenter) getPresenter()).latitude, ((FirstSightPresenter) getPresenter()).emptyRetries, 12);
            } else {
                String ids = bundle.getString("ids");
                FirstSightLoverService sightLoverService = ProcessorFactory.getProcessor(FirstSightLoverService.class);
                // Notice mode sends the current noticeIds string as passed in the bundle.
                return sightLoverService.getLoversBefore(ids);
            }
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((FirstSightPresenter) getPresenter()).onLoversLoaded(loader, data);
        }
    }


    /**
     * Central handler for list pages. It updates the empty-page counter, removes duplicate
     * notices, records the page size, and then either shows the page, requests another one, or
     * hands the page to mergeAndShow when the screen was opened for a single user.
     */
    void onLoversLoaded(Loader<EntityWrapper<FirstSightLovers>> loader, EntityWrapper<FirstSightLovers> wrapper) {
        destroyLoader(loader.getId());
        if (wrapper != null) {
            if (TextUtils.equals(wrapper.getStatusCode(), "0")) {// 查询成功
                FirstSightLovers firstSightLovers = wrapper.getEntity();
                // Only nearby mode counts empty pages. Example: empty pages arriving with the
                // counter at 0, 1 and -1 move it to 1, -1 and then -2.
                if (listType == 2 && (firstSightLovers == null || firstSightLovers.users == null || firstSightLovers.users.isEmpty())) {/* 没有数据了 */
                    if (this.emptyRetries == -1) {
                        this.emptyRetries = -2;
                    } else {
                        if (this.emptyRetries >= 1) {
                            this.emptyRetries = -1;
                        } else {
                            this.emptyRetries++;
                        }
                    }
                }
                // With no entity at all, -2 or notice mode ends the load with an empty result; every
                // other value asks for the next page without forcing a refresh.
                if (firstSightLovers == null) {
                    // Both -1 and the final else request the next page without forcing a refresh.
                    if (this.emptyRetries == -1) {
                        loadLovers(false);
                        return;
                    } else if (this.emptyRetries == -2 || this.listType == 1) {
                        this.getView().showState(0);
                        return;
                    } else {
                        loadLovers(false);
                        return;
                    }
                }

                // Example: if notices a and b are already loaded and a page holds b and c, only c
                // is kept and c is recorded as loaded.
                if (this.listType == 1) {/* 去掉列表中已存在的用户 */
                    if (firstSightLovers.users != null) {
                        ArrayList<FirstSightLover> temp = new ArrayList<>();
                        for (FirstSightLover fl : firstSightLovers.users) {
                            if (!loadedNoticeIds.contains(fl.noticeId)) {
                                temp.add(fl);
                                loadedNoticeIds.add(fl.noticeId);
                            }
                        }
                        firstSightLovers.users = temp;
                    }
                    if (TextUtils.equals(firstSightLovers.all, "true")) {
                        allLoaded = true;
                    } else {
                        allLoaded = false;
                    }
                }

                if (this.emptyRetries != 0) {
                    if (this.emptyRetries == 1) {
                        if (TextUtils.equals(firstSightLovers.all, "true")) {
                        }
                    }
                }
                // The stop rule in loadLovers compares this against pageSize - 2.
                if (firstSightLovers.users != null) {
                    this.lastPageSize = firstSightLovers.users.size();
                }
                // Normal mode handles the page here; when the screen was opened from a notice or a
                // recommendation, the page waits for the single-user result in mergeAndShow.
                if (!fromNotice && !fromBeauty) {
                    loadSuccess = true;
                    if (loading) {
                        getView().finishLoading(true);
                    }
                    if (this.emptyRetries == -2) {
                        this.getView().showState(0);
                        return;
                    }
                    // An empty page right after the counter reached -1 triggers one more request.
                    if (this.emptyRetries == -1 && (firstSightLovers.users == null || firstSightLovers.users.isEmpty())) {
                        loadLovers(false);
                        return;
                    }

                    if (firstSightLovers.users != null && !firstSightLovers.users.isEmpty()) {
                        // A first page of 1–3 users (counter 0) is not shown. In nearby mode the
                        // counter goes to 1 and another page is requested, and that page is shown
                        // even if it is small. Example: 2 users at counter 0 → counter 1 and a
                        // reload; 2 users at counter 1 → shown.
                        if (firstSightLovers.users.size() > 3 || this.emptyRetries != 0) {
                            this.getView().showLovers(firstSightLovers.users);
                            return;
                        }
                    }
                    if (this.emptyRetries < 3) {
                        if (this.listType == 2) {
                            this.emptyRetries++;
                            loadLovers(false);
                            return;
                        }
                    }
                } else {
                    // Counts as one of the two results mergeAndShow waits for.
                    cachedLovers = firstSightLovers.users;
                    mergeAndShow(currentLover, cachedLovers);
                }

            } else if (wrapper.getHttpCode() != HttpURLConnection.HTTP_OK) {
                loadSuccess = false;
                if (loading) {
                    getView().finishLoading(false);
                } else {
                    getView().showState(-1);
                }
            }
        }
    }


    /**
     * Shared by two loaders, told apart by loader id: id_sight_info brings the card of the user
     * the screen was opened for, and id_self_sight_info brings the signed-in user's own photo
     * state. Every id_sight_info outcome calls mergeAndShow, so the list can still appear when
     * that lookup fails.
     */
    void onSightInfoLoaded(Loader<EntityWrapper<FirstSightLover>> loader, EntityWrapper<FirstSightLover> data) {
        FirstSightLover firstSightLover = data.getEntity();
        if (data.getStatusCode().equals("0")) {
            if (firstSightLover != null) {
                if (loader.getId() == R.id.id_sight_info) {
                    currentLover = firstSightLover;
                    mergeAndShow(currentLover, cachedLovers);
                } else if (loader.getId() == R.id.id_self_sight_info) {
                    // Photo URLs must be parsed before coverPhoto is read.
                    firstSightLover.parserAllPhotoUrls();
                    if (firstSightLover.coverPhoto != null && !TextUtils.isEmpty(firstSightLover.coverPhoto.src)) {
                        // The cover photo URL becomes the user's own avatar key. setPhotoState(1)
                        // does not clear it, so right swipes are no longer blocked.
                        CampusSettings.currentUserKey = firstSightLover.coverPhoto.src;
                        getView().refreshLoadingAvatar(true);
                        setPhotoState(1);
                    }
                }
            } else if (loader.getId() == R.id.id_sight_info) {
                mergeAndShow(currentLover, cachedLovers);
            }

        } else if (data.getStatusCode().equals("2")) {/* 不存在闪电信息 */
            if (loader.getId() == R.id.id_self_sight_info) {
                /* 未上传私照 */
                setPhotoState(0);
            } else if (loader.getId() == R.id.id_sight_info) {
                mergeAndShow(currentLover, cachedLovers);
                ToastUtil.show(getContext(), R.string.str_love_not_exist, Toast.LENGTH_SHORT, 1);
            }
        } else if (data.getStatusCode().equals("4")) {
            if (loader.getId() == R.id.id_self_sight_info) {
                setPhotoState(2);/* 审核未通过 */
            } else if (loader.getId() == R.id.id_sight_info) {
                mergeAndShow(currentLover, cachedLovers);
                ToastUtil.show(getContext(), R.string.str_love_verify_fail, Toast.LENGTH_SHORT, 1);
            }
        } else {
            if (loader.getId() == R.id.id_self_sight_info) {
                getView().refreshLoadingAvatar(false);
            } else if (loader.getId() == R.id.id_sight_info) {
                mergeAndShow(currentLover, cachedLovers);
            }
            // An HTTP code of -1 also ends the loading view, whichever loader produced it.
            if (data.getHttpCode() == -1) {
                if (loading) {
                    getView().finishLoading(false);
                } else {
                    getView().showState(-1);
                }
            }
        }
        // Here the loader is destroyed only after the result has been handled, unlike the other
        // callbacks.
        destroyLoader(loader.getId());
    }

    /**
     * Fetches one user's card by id in the background; onSightInfoLoaded decides what the result
     * means from the loader id.
     */
    static class LoverInfoLoader extends HTTPDataLoader {

        private String loverId;

        public LoverInfoLoader(Context context, FirstSightPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException,
                HttpException, HttpRequestStatusException {
            return loadLover();
        }

        public FirstSightLover loadLover() throws ConnectException,
                HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            loverId = bundle.getString("id");
            FirstSightLoverService loverService = ProcessorFactory.getProcessor(FirstSightLoverService.class);
            return loverService.getLoverById(loverId);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((FirstSightPresenter) getPresenter()).onSightInfoLoaded(loader, data);
        }

    }

    /**
     * Waits for two results before showing anything. Example: the list arrives first (count 1),
     * then the single-user card arrives (count 2), and the view shows that card followed by the
     * list. Whichever arguments the second call passes are the ones merged.
     */
    void mergeAndShow(FirstSightLover firstSightLover, List<FirstSightLover> firstSightLovers) {
        this.pendingResults++;
        if (this.pendingResults == 2) {
            List<FirstSightLover> merged = new ArrayList<>();
            if (firstSightLover != null && !TextUtils.isEmpty(firstSightLover.userId)) {
                merged.add(firstSightLover);
            }
            if (firstSightLovers != null) {
                merged.addAll(firstSightLovers);
            }
            loadSuccess = true;
            if (loading) {
                getView().finishLoading(true);
            }
            this.getView().showLovers(merged);
            // Clearing both flags sends later list pages through the normal branch of
            // onLoversLoaded instead of the merge.
            this.fromNotice = false;
            this.fromBeauty = false;
            this.pendingResults = 0;
        }
    }

    /**
     * Non-static, so its send button can call the presenter's openSettings. Touches outside the
     * dialog do not close it; only the send or cancel button does.
     */
    class NoAvatarDialog extends Dialog implements View.OnClickListener {

        private View rootView;
        private TextView tipsView;
        private TextView sendView;
        private ImageView cancelView;
        private Context context;

        public NoAvatarDialog(Context context) {
            super(context, R.style.CustomDialog);
            this.context = context;
            rootView = LayoutInflater.from(this.context).inflate(
                    R.layout.layout_for_none_avatar, null);
            tipsView = (TextView) rootView.findViewById(R.id.id_upload_tips);
            sendView = (TextView) rootView.findViewById(R.id.id_send);
            cancelView = (ImageView) rootView.findViewById(R.id.id_cancel);
            cancelView.setOnClickListener(this);
            sendView.setOnClickListener(this);
            this.setCanceledOnTouchOutside(false);
            this.setContentView(rootView);
        }

        public void setTipText(int resId) {
            tipsView.setText(resId);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_send) {
                openSettings();
                dismiss();
            } else if (v.getId() == R.id.id_cancel) {
                dismiss();
                return;
            }

        }

    }

    /**
     * The card view asks before a card leaves (SwapFlingView's isRight). A right swipe likes the
     * user (markLover type 1), which needs the user's own photo; a left swipe is never blocked.
     */
    @Override
    public boolean canSwipe(boolean isRight) {
        // A right swipe maps to is_chained false, the only case that runs the photo checks; left
        // swipes always return true.
        return !shouldBlockForPhoto(!isRight);
    }

    @Override
    public void resetLoading() {
        // Lets the view end forced-loading mode, so that later results use showState instead of
        // finishLoading.
        loading = false;
    }

    /**
     * Never blocks when is_chained is true. Otherwise it blocks at once when photoState is 0 and
     * there is no own cover photo; a rejected photo (state 2) is checked only when photoCheckCount
     * reaches 0 or 10. Each block shows the dialog and resets the counter to 0.
     */
    @Override
    public boolean shouldBlockForPhoto(boolean is_chained) {
        if (!is_chained) {
            if (FirstSightPresenter.photoState == 0
                    && TextUtils.isEmpty(CampusSettings.currentUserKey)) {/* 无私照,未上传头像 */
                showNoAvatarDialog(R.string.str_befor_love_without_photo);
                this.photoCheckCount = 0;
                return true;
            } else {
                photoCheckCount++;
                if (photoCheckCount == 10 || photoCheckCount == 0) {
                    if (FirstSightPresenter.photoState == 2
                            && TextUtils.isEmpty(CampusSettings.currentUserKey)) {
                        showNoAvatarDialog(R.string.str_befor_love_unreal_photo);
                        this.photoCheckCount = 0;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getShowMode() {
        return listType;
    }

    /**
     * Only runs for a logged-in user. The id_self_sight_info result sets photoState and
     * currentUserKey, which shouldBlockForPhoto reads.
     */
    public void loadSelfSight() {
        if (LoochaCookie.isLoginPass()) {
            Bundle selfIdBundle = new Bundle();
            selfIdBundle.putString("id", LoochaCookie.getLoochaUserId());
            selfIdBundle.putBoolean("from_notice", false);
            /* 加载用户自身私照状态 */
            restartLoader(R.id.id_self_sight_info, selfIdBundle, new LoverInfoLoader(getContext(), this));
        }

    }

    /**
     * The page number is ignored; each request is a forced load, and the retry counter decides
     * which page the server returns.
     */
    @Override
    public void onPageRequested(int page) {
        loadLovers(true);
    }

    /**
     * Every location update stores the new coordinates and starts a forced reload.
     */
    @Override
    public void onLocationChanged(GeoLocation location) {
        this.latitude = location.latitude + "";
        this.longitude = location.longitude + "";
        loadLovers(true);

    }


    /**
     * Order matters: read the intent, pick the mode, start the single-user and self-photo loads,
     * register for location (whose fix triggers the first list load), then show the loading view.
     */
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            friendUserId = intent.getStringExtra("friendUserId");
            fromNotice = intent.getBooleanExtra("from_notice", false);
            noticeIds = intent.getStringExtra("ids");
            fromBeauty = intent.getBooleanExtra("from_beauty", false);
            fromSource = intent.getIntExtra("_from", 6);
        }
        // Notice ids take precedence. The single-user card is only fetched when there are no
        // notice ids and the screen was opened from a notice or a recommendation.
        if (!TextUtils.isEmpty(noticeIds)) {
            listType = 1;
        } else {
            if (!TextUtils.isEmpty(friendUserId)) {
                if (fromNotice || fromBeauty) {
                    Bundle friendIdBundle = new Bundle();
                    friendIdBundle.putString("id", friendUserId);
                    friendIdBundle.putBoolean("from_notice", true);
                    restartLoader(R.id.id_sight_info, friendIdBundle, new LoverInfoLoader(getContext(), this));
                }
            }
        }
        loadSelfSight();
        sightManager = LocationTracker.getInstance();
        sightManager.addListener(this);
        sightManager.requestLocation();
        this.getView().showLoadingView();
    }

    /**
     * Example of the nearby stop rule: if the last page had 9 users (fewer than 10) and the
     * counter is 3, no request is made and a forced call closes the loading view with the last
     * outcome.
     */
    @Override
    public void loadLovers(boolean forceLoad) {
        if (forceLoad && listType == 1 && allLoaded) {
            this.getView().showState(0);
            return;
        }
        // A non-forced retry sets this back to false, so only the results of a forced request call
        // finishLoading.
        loading = forceLoad;
        if (forceLoad) {
            getView().showLoadingView();
        }
        if (listType == 2) {
            if ((lastPageSize < pageSize - 2) && this.emptyRetries >= 3) {
                if (loading) {
                    getView().finishLoading(loadSuccess);
                }
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("_from", fromSource);
        bundle.putInt("type", listType);
        bundle.putString("ids", noticeIds);
        // Reuses a single loader id, so a new call replaces any list request still pending.
        restartLoader(R.id.id_first_sight, bundle, new LoversListLoader(getContext(), this));
        // Only the first list request carries the launch source.
        fromSource = 0;
    }

    /**
     * Moves from notice mode to nearby mode only after every notice is loaded. Resetting
     * lastPageSize stops the stop rule in loadLovers from firing on the first nearby call.
     */
    @Override
    public void switchToList() {
        if (listType == 1 && allLoaded) {
            listType = 2;
            lastPageSize = pageSize;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // Returning OK from the settings screen started with request code 20 refreshes the
            // user's own photo state.
            loadSelfSight();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops updates and unregisters this presenter from the shared tracker.
        sightManager.stopUpdates();
        sightManager.removeListener(this);
    }

    @Override
    public void onPause() {
        this.destroyLoader(R.id.id_fall_in_love_with);
        super.onPause();
    }

    /**
     * Deletes one notice on the server in the background; any exception is printed and ignored,
     * and the load returns null. Its callback only destroys the loader.
     */
    private static class NoticeReadLoader extends HTTPDataLoader {
        String noticeId;

        public NoticeReadLoader(Context context, FirstSightPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException,
                HttpException, HttpRequestStatusException {
            return markNoticesRead();
        }

        public Void markNoticesRead() throws ConnectException, HttpException,
                HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            noticeId = bundle.getString("object_id");
            try {
                NoticeProcessor processor = NoticeProcessor.getInstance();
                String[] ids = new String[1];
                ids[0] = noticeId;
                processor.deleteNoticesOnServer(ids);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader,
                                   EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            ((FirstSightPresenter) getPresenter()).destroyLoader(loader.getId());
        }
    }

    @Override
    public void onStop() {
        if (!TextUtils.isEmpty(noticeIds)) {
            // Each stop while notice ids are set runs the server deletion of those notices on a
            // background executor.
            LoochaExecutor.getInstance().execute(new FirstSightNoticeTask());
        }
        super.onStop();
    }

    /**
     * Removes on the server the notices this screen was opened for.
     */
    class FirstSightNoticeTask implements Runnable {
        /**
         * The ids are split when the task is built in onStop, so later changes to noticeIds do not
         * affect it; for example "5,7" gives ["5","7"].
         */
        private final String[] ids = noticeIds.split(",");

        @Override
        public void run() {
            try {
                NoticeProcessor.getInstance().deleteNoticesOnServer(ids);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
