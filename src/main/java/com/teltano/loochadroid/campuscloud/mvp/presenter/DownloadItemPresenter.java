package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.mvp.presenter.IPresenter;

public interface DownloadItemPresenter<T, V> extends IPresenter<FragmentActivity, V> {
    FileDownloadTask getTask();
    void openDownload(FileDownloadTask fileDownloadTask);
    void pauseDownload(FileDownloadTask fileDownloadTask);
    void resumeDownload(FileDownloadTask fileDownloadTask);
    void setStatusListener(Object arg0);
    void setTask(FileDownloadTask task);
}
