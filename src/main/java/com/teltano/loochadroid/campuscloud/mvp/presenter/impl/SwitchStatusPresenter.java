/*
 * Presenter for a visitor-reminder list and its two buzzing switches. It lists visitors from the
 * local VISITOR_URI table newest first, keeps the switches in step with CampusSettings, and starts
 * loaders for three kinds of change: flipping a visitor's status bits (StatusLoader), deleting a
 * visitor (DeleteBuzzingLoader) and updating a user setting on the server (the nested
 * SwitchStatusLoader). Each action shows a progress indicator before restarting its loader, and
 * each finish path destroys that loader by id and hides the indicator. buzzingOn carries the
 * requested switch state from setSwitch to handleSwitchResult, which stores it only after a "0"
 * status.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingFriendsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.BuzzingFriendsView;
import com.teltano.loochadroid.campuscloud.task.DeleteBuzzingLoader;
import com.teltano.loochadroid.campuscloud.task.StatusLoader;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class SwitchStatusPresenter extends BaseListPresenter<BuzzingFriendsView> implements BuzzingPresenter<BuzzingFriendsView>, BuzzingFriendsPresenter<BuzzingFriendsView> {

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Returns null rather than a network result; the list rows come from the local query
        // described by the methods below.
        return null;
    }

    @Override
    public String getLocalDBQuerySelection() {
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        // With a null selection there is no WHERE clause, so every visitor row is queried and this
        // empty array has nothing to fill.
        return new String[0];
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_time desc";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.VISITOR_URI;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        getView().setFunSelected(CampusSettings.isBuzzingAlert());
        // The switch shows the negation of the stored shake flag, mirroring the inverted value
        // handleSwitchResult writes back for type 8.
        getView().setShakeSelected(!CampusSettings.isBuzzingAlertShake());
        // Watching the settings URI lets onContentChange re-read the alert flag when that URI
        // reports a change.
        registerContentObserver(ProviderUris.BUZZING_SETTING_URI);
    }

    @Override
    protected void onContentChange(Uri uri) {
        super.onContentChange(uri);
        // Only the alert switch is refreshed here; the shake switch is set once in initUIData and
        // again after a type 8 result.
        if (uri == ProviderUris.BUZZING_SETTING_URI) {
            getView().setFunSelected(CampusSettings.isBuzzingAlert());
        }
    }

    @Override
    public void onLocalDBQueryFinished(Cursor c) {
        // The cursor is bound first; a non-empty result then hides the loading view and an empty
        // one shows the no-data state.
        getView().showCursor(c, false);
        if (c.getCount() > 0) {
            getView().dismissDataLoadingView();
        } else {
            getView().showNoData(null);
        }
    }

    /**
     * Both loaders are created lazily on first use and reused for every later status or delete
     * request.
     */
    StatusLoader statusLoader;
    DeleteBuzzingLoader deleteLoader;

    @Override
    public void onlineBuzzing(CacheVisitor visitor) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", visitor.userId);
        // flip the first bit of the visitor's switch flags
        bundle.putInt("status", visitor.getSwitch_value() ^ 1);
        if (statusLoader == null) {
            statusLoader = new StatusLoader(getContext(), this);
        }
        getView().showDataLoading(getContext().getString(R.string.str_process_now));
        // onlineBuzzing and nearbyBuzzing share this loader id and the one StatusLoader; only the
        // status value in the bundle differs.
        restartLoader(R.id.id_activity_order, bundle, statusLoader);
    }

    /**
     * Stores the alert flag; handleSwitchResult calls this only after a type 1 request answered
     * "0".
     */
    public void applyFlag(boolean hasFlag) {
        CampusSettings.setBuzzingAlert(hasFlag);
    }

    private boolean buzzingOn;

    @Override
    public void nearbyBuzzing(CacheVisitor visitor) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", visitor.userId);
        // flip the second bit of the visitor's switch flags
        bundle.putInt("status", visitor.getSwitch_value() ^ 2);
        if (statusLoader == null) {
            statusLoader = new StatusLoader(getContext(), this);
        }
        getView().showDataLoading(getContext().getString(R.string.str_process_now));
        restartLoader(R.id.id_activity_order, bundle, statusLoader);
    }

    /**
     * Stores the shake flag as given; handleSwitchResult passes it already negated.
     */
    public void applyOtherFlag(boolean hasFlag) {
        CampusSettings.setBuzzingAlertShake(hasFlag);
    }

    @Override
    public void deleteVisitor(CacheVisitor visitor) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", visitor.userId);
        if (deleteLoader == null) {
            deleteLoader = new DeleteBuzzingLoader(getContext(), this);
        }
        getView().showDataLoading(getContext().getString(R.string.str_process_now));
        restartLoader(R.id.delete, bundle, deleteLoader);
    }

    @Override
    public void setSwitch(boolean on, int type) {
        // Kept for handleSwitchResult, which applies it only if the server answers with status
        // "0".
        buzzingOn = on;
        Bundle bundle = new Bundle();
        bundle.putBoolean("status", on);
        bundle.putInt("type", type);
        showInteractingProgressDialog(R.string.str_process_now);
        // A new SwitchStatusLoader is built for each call; it reads status and type from this
        // bundle when it runs.
        restartLoader(R.id.loading, bundle, new SwitchStatusLoader(getContext(), this));
    }

    @Override
    public void onSwitchLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        // Shared by status and delete results: the loader is destroyed by its id and the loading
        // view is dismissed, whatever the status code.
        destroyLoader(loader.getId());
        getView().dismissDataLoadingView();
    }

    /**
     * Called by SwitchStatusLoader with the type it sent. Type 1 with status "0" stores the alert
     * flag and refreshes the shake control; type 8 with "0" stores the shake flag negated; any
     * other type or code shows a failure toast and stores nothing. Example: setSwitch(true, 8)
     * then success stores false and selects the shake switch.
     */
    public void handleSwitchResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, int type) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (TextUtils.equals("0", data.getStatusCode()) && type == 1) {
            applyFlag(buzzingOn);
            getView().refreshShake(buzzingOn);
        } else if (TextUtils.equals("0", data.getStatusCode()) && type == 8) {
            // the shake setting is stored inverted
            applyOtherFlag(!buzzingOn);
            getView().setShakeSelected(buzzingOn);
        } else {
            ToastUtil.show(getContext(),getContext().getString(R.string.change_buzzing_state_fail), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Loader behind setSwitch: it sends the setting through CampusRemote.updateUserSetting as "1"
     * for on and "0" for off, and returns no entity.
     */
    static class SwitchStatusLoader extends HTTPDataLoader {
        public SwitchStatusLoader(Context context, SwitchStatusPresenter presenter) {
            super(context, presenter);
        }
        /**
         * Set while the request runs and read in processFinishedResult, so the result handler gets
         * the type that was actually sent.
         */
        private int switchType;

        public Void submitStatus() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            boolean status = bundle.getBoolean("status");
            switchType = bundle.getInt("type");
            ProcessorFactory.getInstance(CampusRemote.class).updateUserSetting(switchType, status ? "1" : "0");
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return submitStatus();
        }

        @Override
        public void processFinishedResult(Loader loader, EntityWrapper data) {
            // With no presenter attached, the result is dropped.
            if (getPresenter() != null) {
                ((SwitchStatusPresenter) getPresenter()).handleSwitchResult(loader, data, switchType);
            }
        }
    }

    /** A visitor reminder was removed (DeleteBuzzingLoader). */
    @Override
    public void onDeleteBuzzingFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        // A delete finishes exactly like a status change, through onSwitchLoadFinished.
        onSwitchLoadFinished(loader, data);
    }
}
