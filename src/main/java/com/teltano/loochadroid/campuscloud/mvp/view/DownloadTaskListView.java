/*
 * Declares a view that shows a list of FileDownloadTask entries.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface DownloadTaskListView extends IView {
    void showTasks(List<FileDownloadTask> taskList);
}
