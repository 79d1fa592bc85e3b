package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.mvp.presenter.IPresenter;

public interface DownloadPresenter2<V> extends IPresenter<FragmentActivity, V> {
    /**
     * Deletion takes the whole FileDownloadTask, not an id.
     */
    void deleteTask(FileDownloadTask task);
}
