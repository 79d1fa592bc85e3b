/*
 * An IPresenter over a FragmentActivity whose one call deletes a file download task.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.mvp.presenter.IPresenter;

public interface DownloadTaskListPresenter<V> extends IPresenter<FragmentActivity, V> {
    void deleteTask(FileDownloadTask task);
}
