/*
 * Drives one row of a download list. It attaches a FileDownloadTask, pushes its status, sizes,
 * rate and percentage to the view, starts or pauses the transfer through the shared
 * FileDownloadManager, and opens the finished file in a viewing activity. It is also the manager's
 * DownloadCallback: onProgress, onComplete and onError post their work to the UI handler. Status
 * changes go through setStatus, which redraws the row and notifies the optional listener. setTask
 * must run first, because setStatus and showDownload read task.fileDownload.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.teltano.loochadroid.campuscloud.mvp.presenter.DownloadItemPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DownloadPresenter;
import com.teltano.loochadroid.http.download.DownloadCallback;
import com.teltano.loochadroid.http.download.FileDownloadManager;
import com.teltano.loochadroid.model.server.FileDownload;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DownloadView;

import java.io.File;

/**
 * One row of the download list: shows its download's state, size and progress, starts or resumes
 * it through the download manager, pauses it, and opens the finished file.
 */
public class DownloadPresenterImpl extends BasePresenter<Context, DownloadView> implements DownloadItemPresenter<Context, DownloadView>,
        DownloadCallback {
    /**
     * Null until setTask; the download callbacks skip their work while it is null.
     */
    private FileDownloadTask task;
    /**
     * Optional; setStatus notifies it only when one has been set.
     */
    private DownloadPresenter.DownloadStatusListener statusListener;

    @Override
    public FileDownloadTask getTask() {
        return task;
    }

    @Override
    public void setTask(FileDownloadTask task) {
        this.task = task;
        // A task without a FileDownload gets one built from its URL, and if a file already exists
        // at that object's localPath the row is marked FINISH at once.
        if (task.fileDownload == null) {
            task.fileDownload = new FileDownload(task.downloadFileUrl);
            if (new File(task.fileDownload.localPath).exists()) {
                task.fileDownload.status = FileDownload.Status.FINISH;
            }
        }
        getView().setTask(task);
        showDownload();
    }

    @Override
    public void setStatusListener(DownloadPresenter.DownloadStatusListener listener) {
        statusListener = listener;
    }

    private void showDownload() {
        FileDownload download = task.fileDownload;
        getView().setStatus(download.status);
        getView().setTotalSize(download.size);
        getView().setCurrentDownloadSize(download.current);
        getView().setDownloadRate(download.rate);
        // The size check avoids division by zero, and multiplying before dividing keeps integer
        // division from truncating early; for example, current 250 and size 1000 give 250*100/1000
        // = 25.
        getView().setProgress(download.size > 0 ? (int) (download.current * 100 / download.size) : 0);
    }

    /**
     * Single path for status changes: store, redraw, then notify, so the listener is called after
     * the row already shows the new state.
     */
    private void setStatus(FileDownload.Status status) {
        task.fileDownload.status = status;
        showDownload();
        if (statusListener != null) {
            statusListener.onDownloadStatusChanged(status);
        }
    }

    @Override
    public void resumeDownload(FileDownloadTask fileDownloadTask) {
        // The row shows WAITING at once; LOADING is set later by the first onProgress callback.
        setStatus(FileDownload.Status.WAITING);
        // Passing this presenter as the callback routes the manager's progress, completion and
        // error reports back to this row.
        FileDownloadManager.getInstance().download(fileDownloadTask.fileDownload, this);
    }

    @Override
    public void pauseDownload(FileDownloadTask fileDownloadTask) {
        FileDownloadManager.getInstance().pause(fileDownloadTask.downloadFileUrl);
        setStatus(FileDownload.Status.PAUSE);
    }

    /** Opens the file with the app that shows its type (a package is installed). */
    @Override
    public void openDownload(FileDownloadTask fileDownloadTask) {
        File file = new File(fileDownloadTask.fileDownload.localPath);
        String name = file.getName();
        // The extension is the text after the last dot, lower-cased, so "Report.PDF" gives "pdf";
        // with no dot lastIndexOf returns -1 and the whole name is used.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        // An apk gets the package-archive type directly; other extensions are looked up in
        // MimeTypeMap, which returns null for unknown ones.
        String type = "apk".equals(extension) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // NEW_TASK allows the start from a context that need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void onProgress(String url, final int percent) {
        // Posting to the UI handler keeps the view and listener updates on the main thread,
        // whatever thread the manager reports from.
        getUI().post(new Runnable() {
            @Override
            public void run() {
                // The first progress report switches the status to LOADING and notifies the
                // listener once; later reports only redraw the sizes and percentage.
                if (task != null && task.fileDownload.status != FileDownload.Status.LOADING) {
                    setStatus(FileDownload.Status.LOADING);
                } else if (task != null) {
                    showDownload();
                }
            }
        });
    }

    @Override
    public void onComplete(String url, File file) {
        getUI().post(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    // Setting current to size makes the bar read 100 percent whatever the last
                    // progress report was.
                    task.fileDownload.current = task.fileDownload.size;
                    setStatus(FileDownload.Status.FINISH);
                }
            }
        });
    }

    @Override
    public void onError(String url, Exception e) {
        getUI().post(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    setStatus(FileDownload.Status.FAILED);
                }
            }
        });
    }
}
