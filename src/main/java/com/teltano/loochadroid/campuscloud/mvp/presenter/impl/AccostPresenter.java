/*
 * Sends one message to a random set of nearby users. initUIData takes the target gender value and
 * the location from the launching Intent. refreshNearbyUsers runs NearbyUserLoader, whose result
 * reaches onNearbyUsersLoaded; that fills nearbyUsers and has the view submit. The view then calls
 * send, which picks recipients and runs AccostSendLoader, and onAccostSent records the result. The
 * send count and last send time kept in preferences are shared state: onAccostSent writes them,
 * and isComposeAllowed and confirmCompose read them to allow or block the next send.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.dialog.AccostDialog;
import com.teltano.loochadroid.campuscloud.appui.dialog.GpsLocationDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AccostPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.AccostView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.loochadroid.provider.processor.AccostProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Also serves as the GPS dialog listener: a cancel, or any result code other than 0, closes the
 * screen.
 */
public class AccostPresenter extends BasePresenter2<AccostView>
        implements GpsLocationDialog.GpsDialogListener,AccostPresenterContract<AccostView> {

    /**
     * Gender value sent with the nearby-user query; stays 2 until initUIData sets it from the
     * Intent or from the cached student.
     */
    private int gender = 2;
    /**
     * Built once on first use by showNoUserDialog and shown again for later empty results.
     */
    private CustomDialog noUserDialog;
    /**
     * Users from the last non-empty nearby query, the pool that send draws recipients from.
     */
    private List<UserNearBy> nearbyUsers;
    /**
     * Recipients picked by the latest call to send; each call replaces it with a new queue.
     */
    private LinkedBlockingQueue<UserNearBy> pendingQueue;
    /**
     * Position taken from the Intent extra; while it is null, loadNearbyUsers starts no query.
     */
    private GeoLocation location;

    /**
     * 判断是否是新的一天
     *
     * @param oldDate     上次发送时间
     * @param currentDate 当前时间
     * @return currentDate 当天零点晚于 oldDate 时为 true
     */
    private boolean isNewDay(Long oldDate, Long currentDate) {
        long days = 0;
        long oldTime;
        try {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and re-parsing with a date-only pattern drops the time of day, giving
            // midnight of currentDate's day in the default time zone. Example: current today 08:00
            // and old yesterday 23:00 gives a midnight later than oldDate, so true; old today
            // 00:30 gives false.
            days = dfs.parse(dfs.format(currentDate)).getTime();
            // Unboxing a null oldDate throws inside the try, so a null returns false, as does any
            // format or parse failure.
            oldTime = oldDate;
        } catch (Exception e) {
            return false;
        }
        // Only a strictly later midnight counts: an oldDate exactly at midnight compares as 0 and
        // returns false.
        int intValue = days < oldTime ? -1 : (days == oldTime ? 0 : 1);
        return intValue > 0 ? true : false;
    }

    @Override
    public void onResult(int which, int exeCode, Object data) {
        // Codes -2 and -1 show their error toast before closing the screen; 0 keeps the screen
        // open; any other code closes it with no message.
        switch (exeCode) {
            case -2:
                ToastUtil.show(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT);
                getContext().finish();
                break;
            case -1:
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                getContext().finish();
                break;
            case 0:
                break;
            default:
                getContext().finish();
                break;
        }
    }

    @Override
    public void onCancel(int which) {
        getContext().finish();
    }

    /**
     * NearbyUserLoader calls this when the query returns a status other than "0", so the loading
     * view goes away with no message shown.
     */
    public void dismissLoading() {
        getView().dismissDataLoadingView();
    }

    /**
     * Entry point for both a manual refresh and requestSend; the query runs only when a network is
     * available.
     */
    @Override
    public void refreshNearbyUsers() {
        getView().showDataLoading(null);
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadNearbyUsers();
        } else {
            getView().showNoData(getContext().getString(R.string.network_error_failed));
        }
    }

    @Override
    public void onNoCreditConfirmed() {
        // Opens the credit-level rules page, passing its title, relative page path and a back flag
        // as extras.
        Intent intent = new Intent(getContext(), ActCampusPkRuleLink.class);
        intent.putExtra("title", getContext().getString(R.string.my_level_credit));
        intent.putExtra("intent_url", "rules/grade.html");
        intent.putExtra("back", true);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void send(AccostView.PickupAmount pickupAmount, AccostPresenterContract.PickupMessage accost) {
        // Without a network the send is refused with a toast, and no loader is started.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), R.string.network_unavailable_cannot_send_accosts, Toast.LENGTH_SHORT);
            return;
        }
        // Nothing is sent until onNearbyUsersLoaded has filled nearbyUsers.
        if (nearbyUsers != null && !nearbyUsers.isEmpty()) {
            // Caps the recipient count at the number of users. Example: 5 users and an amount of 3
            // picks 3 users; an amount of 8 picks all 5.
            int sendCount = Math.min(nearbyUsers.size(), pickupAmount.getCount());
            // Drawing from a copy leaves nearbyUsers whole, so a later send can pick from the full
            // list again.
            List<UserNearBy> auditionList = new ArrayList<>(nearbyUsers);
            ArrayList<String> ids = new ArrayList<>();
            pendingQueue = new LinkedBlockingQueue<>();
            Random random = new Random();
            // Each drawn user is removed from the copy, so no one is picked twice. Because the
            // loop is a do-while, it takes one user even when the count is zero or less.
            do {
                UserNearBy one = auditionList.remove(random.nextInt(auditionList.size()));
                ids.add(one.getId());
                pendingQueue.add(one);
                sendCount--;
            } while (sendCount > 0);
            // sendAccostsToServer reads these three keys back out of this Bundle.
            Bundle data = new Bundle();
            data.putInt(AccostPresenter.AccostSendLoader.KEY_TYPE, pickupAmount.getType());
            data.putSerializable(AccostPresenter.AccostSendLoader.KEY_ACCOST, accost);
            data.putStringArrayList(AccostPresenter.AccostSendLoader.KEY_IDLIST, ids);
            restartLoader(R.id.post_data, data, new AccostSendLoader(getContext(), this));
            // The sending message stays on screen until onAccostSent dismisses it.
            getView().showDataLoading(getContext().getString(R.string.pm_sending));
        }
    }

    @Override
    public void requestSend() {
        // The users are fetched first; the view sends once they are ready.
        refreshNearbyUsers();
    }

    @Override
    public void initUIData() {
        // Created before the base setup so onNearbyUsersLoaded always has a list to clear and
        // fill.
        nearbyUsers = new ArrayList<>();
        super.initUIData();
        Intent intent = getContext().getIntent();
        // An explicit gender extra wins. Otherwise the cached student's value is swapped, 1 to 2
        // and 2 to 1. Any other value, or no cached student, gives 2.
        if (intent.hasExtra("gender")) {
            gender = intent.getIntExtra("gender", 2);
        } else {
            CacheStudent student = CampusSettings.getSelfStudent();
            if (student == null) {
                gender = 2;
            } else {
                switch (student.gender) {
                    case 1:
                        gender = 2;
                        break;
                    case 2:
                        gender = 1;
                        break;
                    default:
                        gender = 2;
                        break;
                }
            }
        }
        // Without this extra, location stays null and no nearby query can run.
        if (intent.hasExtra("location")) {
            location = (GeoLocation) intent.getSerializableExtra("location");
        }
        getView().setHintByGender(gender);
        // When the accost processor reports "0" as blocked, AccostDialog is shown right away, with
        // this presenter passed to it.
        AccostProcessor accostProcessor = ProcessorFactory.getProcessor(AccostProcessor.class);
        if (accostProcessor.isBlocked("0")) {
            new AccostDialog(getContext(), this).show();
        }
    }

    @Override
    public boolean canSend() {
        // No check is made here; sending is limited by isComposeAllowed, confirmCompose and
        // hasEnoughCredit.
        return true;
    }

    @Override
    public boolean hasEnoughCredit(int credit) {
        // Compares the cached student's total credit with the required amount; an equal amount
        // counts as enough.
        long credit1 = CampusSettings.getSelfStudent().getCredit_sum();
        if (credit1 >= credit) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isComposeAllowed() {
        // Time gate: the stored last send time plus the server's group pickup delay must be
        // strictly before the SNTP time. A missing value reads as 0, so the first send passes.
        long lastDate = PreferenceUtil.getLong(getContext(), "store_accost_send_date", 0L);
        long currentTime = SntpTimeService.getInstance().currentTime();
        if ((lastDate + ServerSetting.getServerSetting().getGroupPickupDelay()) < currentTime) {
            return true;
        } else {
            getView().showAlert(R.string.accost_send_delay_not_finish);
        }
        return false;
    }

    @Override
    public boolean confirmCompose() {
        // Daily gate: on a new day since the last send, the counter is reset to 0 and composing is
        // allowed. Otherwise the stored count must be below the server limit. Example: with a
        // limit of 3, a count of 2 passes and a count of 3 shows the used-up alert.
        long lastDate = PreferenceUtil.getLong(getContext(), "store_accost_send_date", 0L);
        long currentTime = SntpTimeService.getInstance().currentTime();
        // A lastDate of 0 means nothing has been sent yet, so the reset is skipped and the count
        // check runs.
        if (lastDate != 0 && isNewDay(lastDate, currentTime)) {//新的一天 计数器清零
            PreferenceUtil.putInt(getContext(), "store_accost_send_count", 0);
        } else {
            int sendCount = PreferenceUtil.getInt(getContext(), "store_accost_send_count");
            if (sendCount >= 0 && sendCount < ServerSetting.getServerSetting().getGroupPickupCountLimit()) {//发送次数够
                return true;
            }
            getView().showAlert(R.string.accost_send_count_use_up);
            return false;
        }
        return true;
    }

    /**
     * The query carries the gender and the coordinates; its result returns through
     * NearbyUserLoader.onLoadFinished to onNearbyUsersLoaded.
     */
    private void loadNearbyUsers() {
        if (location != null) {
            Bundle data = new Bundle();
            data.putInt(NearbyUserLoader.KEY_SEX, gender);
            data.putDouble(NearbyUserLoader.KEY_LATITUDE, location.latitude);
            data.putDouble(NearbyUserLoader.KEY_LONGITUDE, location.longitude);
            restartLoader(R.id.load_data, data, new NearbyUserLoader(getContext(), this));
        }
    }

    private void showNoUserDialog() {
        getView().dismissDataLoadingView();
        if (noUserDialog == null) {
            noUserDialog = new CustomDialog.Builder(getContext())
                    .setTitle(R.string.alert_title)
                    .setContentText((CharSequence) getContext().getResources().getString(R.string.not_accost_user))
                    .setPositiveButton(getContext().getString(R.string.confirm), (DialogInterface.OnClickListener) null).create();
        }
        noUserDialog.show();
    }

    private void showSuccessDialog() {
        // Confirming this dialog closes the whole screen.
        new CustomDialog.Builder(getContext())
                .setTitle(R.string.reminder)
                .setContentText(R.string.pickup_success)
                .setPositiveButton(R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContext().finish();
                    }
                }).create().show();
    }

    /**
     * A null list and an empty list both end with the no-user dialog. Only a non-empty list fills
     * nearbyUsers and has the view submit, which leads to send.
     */
    public void onNearbyUsersLoaded(EntityWrapper<List<UserNearBy>> data) {
        destroyLoader(R.id.load_data);
        List<UserNearBy> entity = data.getEntity();
        if (entity == null) {
            showNoUserDialog();
        } else {
            // The list is cleared before the empty check, so an empty result also drops the users
            // from an earlier load.
            nearbyUsers.clear();
            entity = data.getEntity();
            if (entity.isEmpty()) {
                showNoUserDialog();
            } else {
                getView().dismissDataLoadingView();
                nearbyUsers.addAll(entity);
                getView().submitComment();
            }
        }
    }

    public void onAccostSent(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        // A response that is not HTTP 200 or lacks a status code only dismisses the loading view,
        // with no message.
        destroyLoader(loader.getId());
        getView().dismissDataLoadingView();
        if (data.getHttpCode() == 200 && !TextUtils.isEmpty(data.getStatusCode())) {
            switch (ConvertUtil.stringToInt(data.getStatusCode())) {
                case 0:
                    // A successful send raises the daily counter that confirmCompose reads. It
                    // also stores the SNTP time that isComposeAllowed and isNewDay compare
                    // against.
                    int sendCount = PreferenceUtil.getInt(getContext(), "store_accost_send_count");
                    sendCount++;
                    PreferenceUtil.putInt(getContext(), "store_accost_send_count", sendCount);//累加发送次数
                    PreferenceUtil.putLong(getContext(), "store_accost_send_date", SntpTimeService.getInstance().currentTime());
                    showSuccessDialog();
                    getView().initHintCountdown();
                    break;
                // Known server statuses map to their own messages; 25012 uses the same alert as
                // the local daily limit.
                case 96:
                    ToastUtil.show(getContext(), R.string.credit_not_enough, Toast.LENGTH_SHORT);
                    break;
                case 25011:
                    ToastUtil.show(getContext(), R.string.request_frequently, Toast.LENGTH_SHORT);
                    break;
                case 25012:
                    getView().showAlert(R.string.accost_send_count_use_up);
                    break;
                default:
                    ToastUtil.show(getContext(), R.string.pickup_msg_send_failed, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Runs the nearby-user query from the Bundle built in loadNearbyUsers and hands the result to
     * the presenter.
     */
    static class NearbyUserLoader extends HTTPDataLoader {
        private static final String KEY_SEX = "key_sex";
        private static final String KEY_LATITUDE = "key_latitude";
        private static final String KEY_LONGITUDE = "key_longitude";
        
        public NearbyUserLoader(Context context, AccostPresenter presenter) {
            super(context, presenter);
        }

        public List<UserNearBy> fetchNearbyUsers() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            int sex = bundle.getInt(KEY_SEX);
            double latitude = bundle.getDouble(KEY_LATITUDE);
            double longitude = bundle.getDouble(KEY_LONGITUDE);
            // Longitude is passed before latitude here; the last two arguments are fixed at 1 and
            // 0.
            return ProcessorFactory.getProcessor(RecommendStudentProcessor.class).getNearbyUsers(sex, longitude, latitude, 1, 0);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchNearbyUsers();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            super.onLoadFinished(loader, entityWrapper);
            // If the presenter is gone, the result is dropped; a status other than "0" only hides
            // the loading view.
            if (getPresenter() != null) {
                if (!"0".equals(entityWrapper.getStatusCode())) {
                    ((AccostPresenter) getPresenter()).dismissLoading();
                } else {
                    ((AccostPresenter) getPresenter()).onNearbyUsersLoaded(entityWrapper);
                }
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object object) {
            onLoadFinished(loader, (EntityWrapper) object);
        }
    }

    /**
     * Sends the message to the ids picked in send. The task returns null, so onAccostSent judges
     * the outcome only from the wrapper's HTTP and status codes.
     */
    static class AccostSendLoader extends HTTPDataLoader {
        private static final String KEY_IDLIST = "key_idlist";
        private static final String KEY_TYPE = "key_type";
        private static final String KEY_ACCOST = "key_accost";
        
        public AccostSendLoader(Context context, AccostPresenter presenter) {
            super(context, presenter);
        }

        public Void sendAccostsToServer() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            int type = bundle.getInt(KEY_TYPE);
            AccostPresenterContract.PickupMessage accost = (AccostPresenterContract.PickupMessage) bundle.getSerializable(KEY_ACCOST);
            ArrayList<String> ids = bundle.getStringArrayList(KEY_IDLIST);
            // The message text, the id list and the amount type go out in one request.
            ProcessorFactory.getProcessor(RecommendStudentProcessor.class).sendAccost(accost.message, ids, type);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendAccostsToServer();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
            super.onLoadFinished(loader, entityWrapper);
            if (getPresenter() != null) {
                ((AccostPresenter) getPresenter()).onAccostSent(loader, entityWrapper);
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object object) {
            onLoadFinished(loader, (EntityWrapper) object);
        }
    }
}
