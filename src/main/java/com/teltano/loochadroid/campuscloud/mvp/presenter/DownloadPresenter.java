/*
 * A container with no methods that nests DownloadStatusListener, whose one callback receives the
 * new FileDownload.Status.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.FileDownload;
public interface DownloadPresenter {

    interface DownloadStatusListener {
        void onDownloadStatusChanged(FileDownload.Status status);
    }
}
