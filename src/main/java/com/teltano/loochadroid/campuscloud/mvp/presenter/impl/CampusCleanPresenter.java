/*
 * Handles a notice list of type 3. It pages notices from NoticeProcessor over the network, reads
 * local rows from ProviderUris.CONTENT_URI with 3 as the selection argument, and shows the
 * resulting cursor in the view. Two clean actions run CampusCleanTask under one loader id behind a
 * progress dialog, and onCleanFinished reports the outcome.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusCleanContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusListContract;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusCleanView;
import com.teltano.loochadroid.campuscloud.task.CampusCleanTask;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class CampusCleanPresenter extends BaseListPresenter<CampusCleanView>
        implements CampusCleanContract<CampusCleanView>, CampusListContract<CampusCleanView> {
    @Override
    public void startCleanAll() {
        // The dialog stays up until onCleanFinished dismisses it.
        showInteractingProgressDialog(R.string.str_campus_handling);
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", 3);
        // The two clean actions differ only in this flag: true here for cleaning everything, false
        // in startCleanSelected.
        bundle.putBoolean("flag", true);
        // Both clean actions share R.id.id_clean, so restartLoader replaces a clean that the other
        // action started.
        restartLoader(R.id.id_clean, bundle, new CampusCleanTask(getContext(), this));
    }

    @Override
    public void onCleanFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> response) {
        // Destroys the loader first so the next clean starts a fresh task.
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (response != null) {
            // Status "0" means success; any other status in a response is reported as a network
            // error, and a null response as a failed operation.
            if (TextUtils.equals(response.getStatusCode(), "0")) {
                ToastUtil.show(getContext(), R.string.operation_success, Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
        }
    }

    @Override
    public void startCleanSelected() {
        showInteractingProgressDialog(R.string.str_campus_handling);
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", 3);
        bundle.putBoolean("flag", false);
        restartLoader(R.id.id_clean, bundle, new CampusCleanTask(getContext(), this));
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Fetches the page given by getPageIndex, restricted to notice type "3", the same type the
        // clean tasks send.
        return NoticeProcessor.getInstance().fetchNoticesByType(getPageIndex(), "3");
    }

    @Override
    public String getLocalDBQuerySelection() {
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return new String[]{String.valueOf(3)};
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.CONTENT_URI;
    }

    @Override
    public void onLocalDBQueryFinished(Cursor data) {
        getView().displayCursor(data, true);
    }

}
