/*
 * Loads the current user's download tasks from the content provider with a CursorLoader, attaches
 * to each task any in-progress download from FileDownloadManager that has the same URL, and hands
 * the list to the view. A content observer on the download URI restarts that query whenever the
 * table changes, and the query loader is destroyed after each delivery so a restart builds a fresh
 * one. Deleting a task runs a second loader that removes the row in the background. The presenter
 * then cancels the task's notification and shows a toast with the outcome. Observers are
 * registered in initUIData and removed in onDestroy.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DownloadTaskListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DownloadTaskListView;
import com.teltano.loochadroid.http.download.FileDownloadManager;
import com.teltano.loochadroid.model.server.FileDownload;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.DownloadProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskPresenter extends BasePresenter2<DownloadTaskListView> implements DownloadTaskListPresenter<DownloadTaskListView> {

    /**
     * Callbacks for the query loader (id R.id.query), shared by initUIData and onContentChange.
     */
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            buildTaskList(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The query is limited to rows whose _download_user_id matches the logged-in user,
            // bound through the placeholder rather than concatenated.
            CursorLoader loader = new CursorLoader(getContext());
            loader.setUri(ProviderUris.FILE_DOWNLOAD_URI);
            loader.setSelection("_download_user_id = ? ");
            loader.setSelectionArgs(new String[]{LoochaCookie.getLoochaUserId()});
            return loader;
        }


        // Turns every cursor row into a task and shows the list. A null or empty cursor still
        // produces a call to showTasks, with an empty list.
        public void buildTaskList(Loader<Cursor> loader , Cursor data) {
            List<FileDownloadTask> taskList = new ArrayList<FileDownloadTask>();
            // moveToFirst returns false on an empty cursor, which stops the do-while from reading
            // a row that is not there.
            if (null != data && data.moveToFirst()) {
                do {
                    FileDownloadTask task = new FileDownloadTask();
                    task.readFromCursor(data);
                    taskList.add(task);
                } while (data.moveToNext());
            }

            // attach each running download to the stored tasks with the same url
            List<FileDownload> downloadList = FileDownloadManager.getInstance().getDownloadList();
            for(FileDownload download:downloadList){
                for(FileDownloadTask task:taskList){
                    // TextUtils.equals counts two nulls as equal, so a download with a null url is
                    // attached to tasks with a null url. If several downloads share a url, the
                    // last one in the manager's list wins. Tasks without a match are left
                    // unchanged.
                    if(TextUtils.equals(download.url,task.downloadFileUrl)){
                        task.fileDownload = download;
                    }
                }
            }
            showTasks(taskList);
            // Destroying the loader after delivery means initLoader would create a new one next
            // time rather than redeliver this cursor.
            destroyLoader(loader.getId());
        }
    };


    @Override
    public void initUIData() {
        super.initUIData();
        // The observer feeds onContentChange, which re-runs the query whenever the download table
        // is notified.
        registerContentObserver(ProviderUris.FILE_DOWNLOAD_URI);
        initLoader(R.id.query, null, loaderCallbacks);
    }



    @Override
    protected void onContentChange(Uri uri) {
        // The Uri is compared with ==, so it matches only the very instance held in
        // ProviderUris.FILE_DOWNLOAD_URI.
        if (uri == ProviderUris.FILE_DOWNLOAD_URI) {
            restartLoader(R.id.query, null, loaderCallbacks);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAllContentObservers();
    }


    /**
     * The task from the latest deleteTask call, kept so onDeleteFinished can cancel its
     * notification. A second delete that starts before the first finishes overwrites it.
     */
    private FileDownloadTask pendingTask;

    /**
     * Loader that deletes the task passed under the "task" key through DownloadProcessor and
     * reports the count back to the presenter.
     */
    static class DeleteTaskLoader extends PresenterLoader<Integer, DownloadTaskPresenter> {

        public DeleteTaskLoader(Context context, DownloadTaskPresenter baseTask) {
            super(context, baseTask);
        }


        /**
         * Returns the processor's removal count, or 0 when no arguments were given.
         */
        public Integer executeDelete() {
            Bundle args = getBundleArgs();
            if (null != args) {
                FileDownloadTask task = (FileDownloadTask) args.getSerializable("task");
                return ProcessorFactory.getProcessor(DownloadProcessor.class).removeTask(task);
            }

            return 0;
        }

        @Override
        public Integer loadInBackground() {
            return executeDelete();
        }


        public void deliverResult(Loader<Integer> loader, Integer data) {
            // The presenter may already be gone by the time the background work ends, so the
            // result is dropped in that case.
            if (null != getPresenter()) {
                getPresenter().onDeleteFinished(loader, data);
            }
        }

        @Override
        public void onLoadFinished(Loader<Integer> loader, Integer data) {
            deliverResult(loader, data);
        }
    }


    /**
     * Treats any count above 0 as success. For example, a result of 1 cancels the notification and
     * shows delete_success. A result of 0 shows delete_fail and keeps pendingTask.
     */
    void onDeleteFinished(Loader<Integer> loader, Integer integer) {
        destroyLoader(loader.getId());

        if (integer > 0) {
            NotificationManager notiMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if(pendingTask != null){
                // The notification is addressed by its tag (the file URL) plus id 256, so both
                // must match the values it was posted with.
                notiMgr.cancel(pendingTask.downloadFileUrl, 256);
                pendingTask = null;
            }

            ToastUtil.show(getContext(), getContext().getString(R.string.delete_success), Toast.LENGTH_SHORT, 1);
        } else {
            ToastUtil.show(getContext(), getContext().getString(R.string.delete_fail), Toast.LENGTH_SHORT, 1);
        }

    }

    @Override
    public void deleteTask(FileDownloadTask task) {
        // Stored before the loader starts so the task is available when the result arrives.
        pendingTask = task;
        Bundle bundle = new Bundle();
        bundle.putSerializable("task", task);
        // onDeleteFinished destroys this loader, so the next delete under R.id.delete creates a
        // new loader instead of reusing the old result.
        initLoader(R.id.delete, bundle, new DeleteTaskLoader(getContext(), this));
    }


    void showTasks(List<FileDownloadTask> taskList) {
        getView().showTasks(taskList);
    }
}
