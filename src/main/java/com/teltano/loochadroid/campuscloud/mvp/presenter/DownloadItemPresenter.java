package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of one download of the download list: it shows the download and starts, pauses
 * and opens it.
 */
public interface DownloadItemPresenter<C extends Context, V> extends IPresenter<C, V> {
    /**
     * Host type C may be any Context subclass. Most presenters here fix FragmentActivity instead.
     */
    FileDownloadTask getTask();
    void setTask(FileDownloadTask task);
    void openDownload(FileDownloadTask fileDownloadTask);
    void pauseDownload(FileDownloadTask fileDownloadTask);
    void resumeDownload(FileDownloadTask fileDownloadTask);
    /**
     * The listener type is declared in DownloadPresenter.
     */
    void setStatusListener(DownloadPresenter.DownloadStatusListener listener);
}
