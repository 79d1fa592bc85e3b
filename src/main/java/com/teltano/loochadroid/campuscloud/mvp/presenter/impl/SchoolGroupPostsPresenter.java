/*
 * Drives a paged list of one school group's posts that leaves out one message type. Pages load
 * through SpaceMessageDao.loadSecondary, and rows come from the school space message provider. The
 * group id is read from the launching intent in initUIData and is also saved to and restored from
 * instance state under school_group_id. The send button opens the publish editor after a login
 * check. An upload-status receiver, registered in initUIData and unregistered in onDestroy, shows
 * or hides the progress dialog and refreshes the list.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceMessageDao;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeGroupView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class SchoolGroupPostsPresenter extends BaseListPresenter<MemeGroupView> implements ListPresenter<MemeGroupView> {
    /**
     * Null when the intent lacks the extra; restored before super.onRestoreInstanceState runs.
     */
    String schoolGroupId;

    @Override
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.id_campus_send_btn:
                StatisticsAgentUtil.onEvent(getContext(), "E_38_4_1");
                if (!LoochaCookie.isLoginPass()) {
                    Intent intent = new Intent(getContext(), ActCampusRegisterAndLogin.class);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    return;
                }
                PublishDialog.openRichMediaEditorDefault(getContext(), schoolGroupId, String.valueOf(4), String.valueOf(0), false, "");
                break;

            default:
                break;
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.get(SpaceMessageDao.class).loadSecondary(getPageIndex(), schoolGroupId);
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        if (data != null) {
            String pageCount = (String) data.getEntity();
            if (TextUtils.equals(getPageIndex(), "0")) {
                getView().showHeaderInfo(pageCount);
            }
        }
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().setCursor(cursor);
    }

    @Override
    public String getLocalDBQuerySelection() {
        return "_school_group_id=? AND _mtype !=? ";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{schoolGroupId, String.valueOf(40001609)};
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_time DESC ";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.URI_SCHOOL_SPACE_MESSAGE;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            schoolGroupId = intent.getStringExtra("school_group_id");
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BroadcastActions.ACTION_UPLOAD_STATUS);
            getContext().registerReceiver(uploadReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            getContext().unregisterReceiver(uploadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        // upload_status defaults to 0. 1 hides the dialog, other non-zero values show please_wait,
        // and 0 refreshes when the network is available, then hides the dialog.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_UPLOAD_STATUS)) {
                int status = intent.getIntExtra("upload_status", 0);
                if (status != 0) {
                    if (status == 1) {
                        dismissInteractingProgressDialog();
                    } else {
                        showInteractingProgressDialog(R.string.please_wait);
                    }
                } else {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        refreshData();
                    }
                    dismissInteractingProgressDialog();
                }
            }
        }
    };

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        schoolGroupId = bundle.getString("school_group_id");
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("school_group_id", schoolGroupId);
    }

    /** The list asks for the next page. */
    @Override
    public void loadPage(int page) {
        // The page argument is unused; the base class's loadMoreData decides what to load.
        loadMoreData();
    }
}
