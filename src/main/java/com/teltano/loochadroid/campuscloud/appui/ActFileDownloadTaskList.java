/*
 * Lists the file download tasks the presenter supplies through showTasks, and lets the user delete
 * one from a long-press menu. Each row is a DownloadItemView whose own presenter is registered as
 * a sub-presenter of the screen's presenter, with the adapter as its status listener. A finished
 * download makes the adapter redraw the list. Choosing delete in the menu passes the task to
 * onItemAction, which calls the presenter's deleteTask.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DownloadItemPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DownloadPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DownloadTaskListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.DownloadTaskPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DownloadTaskListView;
import com.teltano.loochadroid.model.server.FileDownload;
import com.teltano.loochadroid.model.server.FileDownloadTask;
import com.teltano.loochadroid.ui.view.DownloadItemView;

import java.util.List;

public class ActFileDownloadTaskList extends ActSlidingBase<DownloadTaskListPresenter<DownloadTaskListView>> implements DownloadTaskListView {

    private ListView listView;
    private TaskAdapter taskAdapter;

    @Override
    public void onItemAction(int menuId, Object extra) {
        // Only the delete menu id is acted on; the extra is the task that onLongClick read from
        // the row's tag.
        if (menuId == R.id.delete)
            getPresenter().deleteTask((FileDownloadTask) extra);
    }

    @Override
    public void showTasks(List<FileDownloadTask> taskList) {
        taskAdapter.setTasks(taskList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_file_download_task_list);
        setTitleRes(R.string.download_management);

        listView = (ListView) findViewById(R.id.id_list);
        taskAdapter = new TaskAdapter(this);
        listView.setAdapter(taskAdapter);

        // The adapter is created before the presenter is set, so showTasks can reach taskAdapter
        // whenever the presenter calls it.
        setPresenter(new DownloadTaskPresenter());
    }

    class TaskAdapter extends BaseAdapter implements View.OnLongClickListener, DownloadPresenter.DownloadStatusListener {

        private Context context;
        /**
         * Held by reference, not copied; it is null until setTasks, and getCount then reports 0.
         */
        private List<FileDownloadTask> tasks;

        private TaskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStatusChanged(FileDownload.Status status) {
            // Only FINISH triggers a list refresh; other statuses cause none here.
            if (status == FileDownload.Status.FINISH)
                notifyDataSetChanged();
        }

        public void setTasks(List<FileDownloadTask> tasks) {
            this.tasks = tasks;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (tasks == null)
                return 0;
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads each row's task straight
            // from tasks by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Wiring happens once per created view: the row presenter is added as a sub-presenter,
            // gets this adapter as status listener and is started, so recycled views keep their
            // presenter.
            if (convertView == null) {
                convertView = new DownloadItemView(context);
                convertView.setBackgroundResource(R.drawable.bg_commend_item);
                final DownloadItemPresenter itemPresenter = (DownloadItemPresenter) ((DownloadItemView) convertView).getPresenter();
                getPresenter().addSubPresenter(itemPresenter);
                itemPresenter.setStatusListener(this);
                itemPresenter.onStart();
                convertView.setOnLongClickListener(this);
            }
            FileDownloadTask task = tasks.get(position);
            DownloadItemView downloadItemView = (DownloadItemView) convertView;
            final DownloadItemPresenter itemPresenter = (DownloadItemPresenter) downloadItemView.getPresenter();
            // A recycled row only gets a new task when it differs by equalsTo, so a presenter
            // already showing that task is not reset.
            if (itemPresenter.getTask() == null || !itemPresenter.getTask().equalsTo(task))
                itemPresenter.setTask(task);
            // The task is tagged on the view so onLongClick can find which task was pressed.
            convertView.setTag(R.id.child, task);
            return convertView;
        }

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag(R.id.child);
            // Without a tag the long press is not consumed; otherwise a menu with a single delete
            // item carries the task as its extra.
            if (tag != null) {
                resetContextMenu();
                setMenuTitle(R.string.operations);
                addMenuItem(R.id.delete, getString(R.string.delete), tag);
                showMenuDialog();
                return true;
            }
            return false;
        }
    }
}
