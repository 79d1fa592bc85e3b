/*
 * doHTTPDataLoadingTask reads two arguments from the loader's bundle and calls NoticeProcessor,
 * then returns null in every case, so whatever the presenter receives lies in the EntityWrapper
 * handed to processFinishedResult.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusCleanContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CleanPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NoticePresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

/**
 * Clears (flag true) or marks read (flag false) the notices of one category ("select_type") on
 * the server and here; the notice, clean and campus clean presenters hear the result.
 */
public class CampusCleanTask extends HTTPDataLoader<Void, Object> {

    /**
     * The presenter is kept untyped; processFinishedResult picks its callback by checking its
     * type.
     */
    public CampusCleanTask(Context context, Object presenter) {
        super(context, presenter);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The bundle must carry an int under select_type and a boolean under flag; a missing int
        // reads as 0 and a missing boolean as false, which marks category 0 read.
        Bundle args = getBundleArgs();
        // Network and status failures leave through the declared exceptions.
        NoticeProcessor.getInstance().requestNoticeAction(args.getInt("select_type"), args.getBoolean("flag"));
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processFinishedResult(Loader loader, EntityWrapper data) {
        Object presenter = getPresenter();
        // Checked in this order, so a presenter implementing both contracts gets only
        // CampusCleanContract's callback; any other type is ignored.
        if (presenter instanceof CampusCleanContract) {
            ((CampusCleanContract) presenter).onCleanFinished(loader, data);
        } else if (presenter instanceof CleanPresenterContract) {
            ((CleanPresenterContract) presenter).onCleanFinished(loader, data);
        } else if (presenter instanceof NoticePresenter) {
            ((NoticePresenter) presenter).onOperationFinished(loader, data);
        }
    }
}
