/*
 * Download progress screen: the task, its status, the total and current size and the rate as long
 * values, and the progress as an int.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.FileDownload;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.mvp.view.BaseView;

public interface DownloadView extends BaseView {
    void setCurrentDownloadSize(long size);
    void setDownloadRate(long rate);
    void setProgress(int progress);
    void setStatus(FileDownload.Status status);
    void setTask(FileDownloadTask task);
    void setTotalSize(long size);
}
