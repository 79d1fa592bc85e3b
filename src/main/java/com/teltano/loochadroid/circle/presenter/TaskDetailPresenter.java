/*
 * Runs a task detail screen. initUIData takes the enterprise and task ids from the launching
 * Intent, stores them in fields, and starts two loaders: one for the task content and one for its
 * receiver list. Nested LoaderCallbacks classes forward each result to a handler. The handler
 * destroys the loader and then either pushes data to TaskDetailView or shows a toast, in some
 * cases also setting RESULT_OK and finishing the activity. applyTask and saveTask read the ids
 * that initUIData stored. onActionClick uses the task field, which only onTaskLoaded fills.
 */
package com.teltano.loochadroid.circle.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.ActSelectReport;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.presenter.TaskDetailContract;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.circle.view.TaskDetailView;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.TaskReceiveListObj;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailPresenter extends BasePresenter2<TaskDetailView> implements TaskDetailContract<TaskDetailView> {

    /**
     * enterpriseId and taskId are filled from the Intent in initUIData. task stays null until
     * onTaskLoaded receives a successful, non-null entity.
     */
    String enterpriseId;
    String taskId;
    CommunityTask task;

    /**
     * Result of applyTask. The dialog is closed first on every path. Success shows a toast, sets
     * RESULT_OK and finishes. Codes 84281 and 84286 also finish with RESULT_OK after their toast,
     * while 84212 and 84287 only toast and keep the screen open. A null result or any other code
     * shows nothing.
     */
    private void onApplyFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        this.destroyLoader(loader.getId());
        this.dismissInteractingProgressDialog();
        if (data != null) {
            if (TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
                PreferenceUtil.showToast(this.getContext().getString(R.string.str_apply_bill_finish));
                this.getContext().setResult(Activity.RESULT_OK);
                this.getContext().finish();
            } else {
                if (TextUtils.equals(data.getStatusCode(), String.valueOf(84212))) {
                    PreferenceUtil.showToast(getContext().getString(R.string.str_not_circle_user));
                    return;
                }
                if (TextUtils.equals(data.getStatusCode(), String.valueOf(84281))) {
                    PreferenceUtil.showToast(getContext().getString(R.string.str_task_not_exist));
                    getContext().setResult(Activity.RESULT_OK);
                    getContext().finish();
                    return;
                }

                if (TextUtils.equals(data.getStatusCode(), String.valueOf(84286))) {
                    PreferenceUtil.showToast(getContext().getString(R.string.str_task_not_apply));
                    getContext().setResult(Activity.RESULT_OK);
                    getContext().finish();
                    return;
                }

                if (TextUtils.equals(data.getStatusCode(), String.valueOf(84287))) {
                    PreferenceUtil.showToast(getContext().getString(R.string.str_already_apply_task));
                    return;
                }
            }
        }

    }

    /**
     * Reads "enterprise_id" and "task_id" to build an ApplyTaskFormLoader. applyTask stores the
     * task id with putSerializable, but because the value is a String, getString returns it here.
     */
    static class ApplyTaskCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {
        private Context context;
        private TaskDetailPresenter presenter;

        public ApplyTaskCallback(Context context, TaskDetailPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, Bundle bundle) {
            String enterpriseId = bundle.getString("enterprise_id");
            String taskId = bundle.getString("task_id");
            return new ApplyTaskFormLoader(this.context, CommunityProcessor.class, enterpriseId, taskId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> data) {
            presenter.onApplyFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> loader) {
        }
    }

    /**
     * Loader id R.id.id_apply_manager is used only by this request, so it does not replace the
     * content or receiver-list loaders.
     */
    @Override
    public void applyTask() {


        this.showInteractingProgressDialog(R.string.loading_please_wait);
        Bundle bundle = new Bundle();
        bundle.putString("enterprise_id", enterpriseId);
        bundle.putSerializable("task_id", taskId);
        this.restartLoader(R.id.id_apply_manager, bundle, new ApplyTaskCallback(getContext(), this));
    }

    /**
     * Only R.id.id_report is handled. The four extras set here ("task_state", "community_id",
     * "task_id", "cacheContent") are exactly the ones TaskReportPresenter.initUIData requires
     * before it does anything.
     */
    @Override
    public void onActionClick(int id) {
        if (id == R.id.id_report && task != null) {
            Intent intent = new Intent(getContext(), ActSelectReport.class);
            // task is set only after onTaskLoaded succeeds; a tap before then does nothing.
            intent.putExtra("task_state", String.valueOf(task.state));
            intent.putExtra("community_id", enterpriseId);
            intent.putExtra("task_id", taskId);
            intent.putExtra("cacheContent", task);
            getContext().startActivity(intent);
        }
    }



    /**
     * The task id is read under "infoId", not "task_id", matching the Bundle that initUIData
     * builds for both of its loaders.
     */
    static class TaskContentCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<CommunityTask>> {
        private Context context;
        private TaskDetailPresenter presenter;

        public TaskContentCallback(Context context, TaskDetailPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<CommunityTask>> onCreateLoader(int id, Bundle bundle) {
            String communityId = bundle.getString("enterprise_id");
            String taskId = bundle.getString("infoId");
            return new SpecifyTaskContentFormLoader(this.context, CommunityProcessor.class, communityId, taskId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<CommunityTask>> loader, final EntityWrapper<CommunityTask> data) {
            presenter.onTaskLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<CommunityTask>> loader) {
        }
    }


    /**
     * Package-private so TaskContentCallback can call it. Only status "0" with a non-null entity
     * stores the task and shows it. Code 84281 shows a toast and finishes without setting a
     * result. A null result or any other code leaves the screen unchanged.
     */
    void onTaskLoaded(Loader<EntityWrapper<CommunityTask>> loader, EntityWrapper<CommunityTask> data) {
        destroyLoader(loader.getId());
        if (data != null) {
            if (TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
                if (data.getEntity() != null) {
                    task = data.getEntity();
                    getView().showTask(task);
                }
            } else {
                if (TextUtils.equals(data.getStatusCode(), String.valueOf(84281))) {
                    PreferenceUtil.showToast(getContext().getString(R.string.str_task_not_exist));
                    getContext().finish();
                    return;
                }
            }

        }
    }


    /**
     * Shows the receiver list only for status "0" with a non-null entity; any other outcome is
     * silent.
     */
    private void onReceiveListLoaded(Loader<EntityWrapper<TaskReceiveListObj>> loader, EntityWrapper<TaskReceiveListObj> data) {
        this.destroyLoader(loader.getId());
        if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
            TaskReceiveListObj taskReceiveListOBj = data.getEntity();
            if (taskReceiveListOBj != null) {
                getView().showReceiveList(taskReceiveListOBj);
            }
        }
    }

    /**
     * FetchTaskReceiveLoader takes the task id before the enterprise id, the reverse of the order
     * the Bundle keys are read in for other loaders.
     */
    static class ReceiveListCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<TaskReceiveListObj>> {

        private Context context;
        private TaskDetailPresenter presenter;

        public ReceiveListCallback(Context context, TaskDetailPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<TaskReceiveListObj>> onCreateLoader(int id, Bundle args) {
            String mTaskId = args.getString("infoId");
            String enterpriseId = args.getString("enterprise_id");
            return new FetchTaskReceiveLoader(context, CommunityProcessor.class, mTaskId, enterpriseId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<TaskReceiveListObj>> loader, final EntityWrapper<TaskReceiveListObj> data) {
            presenter.onReceiveListLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<TaskReceiveListObj>> loader) {

        }
    }

    /**
     * Result of saveTask. The dialog is closed before the loader is destroyed. "0" toasts, sets
     * RESULT_OK and finishes; 84281, 84283 and 84285 only toast. Code "1" toasts str_operate_fail
     * and then restarts the receiver-list loader, using the same id and "infoId" key layout as
     * initUIData, so showReceiveList runs again with fresh data. A null result or other codes show
     * nothing.
     */
    private void onReportSubmitted(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        this.dismissInteractingProgressDialog();
        this.destroyLoader(loader.getId());
        if (data != null) {
            if (TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_rev_bill_finish));
                getContext().setResult(Activity.RESULT_OK);
                getContext().finish();
                return;
            }
            if (TextUtils.equals(data.getStatusCode(), String.valueOf(84281))) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_task_not_exist));
                return;
            }
            if (TextUtils.equals(data.getStatusCode(), String.valueOf(84283))) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_task_no_enough_people));
                return;
            }
            if (TextUtils.equals(data.getStatusCode(), String.valueOf(84285))) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_task_no_sel_people));
                return;
            }
            if (TextUtils.equals(data.getStatusCode(), String.valueOf(1))) {
                PreferenceUtil.showToast(getContext().getString(R.string.str_operate_fail));
                Bundle bundle = new Bundle();
                bundle.putString("enterprise_id", enterpriseId);
                bundle.putString("infoId", taskId);
                this.restartLoader(R.id.id_report_members, bundle, new ReceiveListCallback(getContext(), this));
                return;
            }
        }

    }

    /**
     * Reads the CommunityTask that saveTask serialized under "refund_info", together with the two
     * ids, and builds a ReportTaskFormLoader from them.
     */
    static class ReportTaskCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {
        private Context context;
        private TaskDetailPresenter presenter;

        public ReportTaskCallback(Context context, TaskDetailPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, Bundle bundle) {
            CommunityTask task = (CommunityTask) bundle.getSerializable("refund_info");
            String taskId = bundle.getString("task_id");
            String enterpriseId = bundle.getString("enterprise_id");
            return new ReportTaskFormLoader(this.context, CommunityProcessor.class, task, taskId, enterpriseId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> data) {
            presenter.onReportSubmitted(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> loader) {
        }
    }


    /**
     * A non-empty stored task id overrides task.taskId. If this.taskId is "t1", the task is sent
     * with taskId "t1"; if it is null or "", the task keeps its own taskId. task must be non-null.
     * Loader id R.id.send_editor keeps this request apart from the other loaders.
     */
    @Override
    public void saveTask(CommunityTask task) {
        if (!TextUtils.isEmpty(this.taskId))
            task.taskId = this.taskId;
        this.showInteractingProgressDialog(R.string.loading_please_wait);
        Bundle bundle = new Bundle();
        bundle.putString("enterprise_id", this.enterpriseId);
        bundle.putSerializable("refund_info", task);
        bundle.putSerializable("task_id", this.taskId);
        this.restartLoader(R.id.send_editor, bundle, new ReportTaskCallback(this.getContext(), this));
    }

    /**
     * Every element of list is cast to SyncFile, so any other element type throws. The gallery
     * receives only the type-3 entries. index is the tapped file's position among those kept
     * images, not within list. For example, [doc, imageA, imageB] with imageB tapped gives
     * cacheFileList [A, B] and index 1. If the tapped file_id matches none, index stays 0. If
     * there are no images, nothing starts. The start position and size are passed through so the
     * gallery can scale from the tapped view.
     */
    @Override
    public void showPhotoGallery(SyncFile syncFile, List<Object> list, int startLocationX, int startLocationY, int startViewWidth, int startViewHeight) {
        List<CacheFile> cacheFileList = new ArrayList<CacheFile>();
        int index = 0;
        SyncFile image;
        for (int i = 0; i < list.size(); i++) {
            image = (SyncFile) list.get(i);
            // type 3 marks an image file
            if (ConvertUtil.stringToInt(image.type) == 3) {
                CacheFile file = CacheFile.createLocalCacheFile(image.local_uri, 3, null);
                cacheFileList.add(file);
                if (TextUtils.equals(image.file_id, syncFile.file_id)) {
                    index = cacheFileList.size() - 1;
                }
            }
        }
        if (!cacheFileList.isEmpty()) {
            Intent intent = new Intent(getContext(), ActPhotoGallery.class);
            intent.putExtra("cacheFileList", (java.io.Serializable) cacheFileList);
            intent.putExtra("pic_index", index);
            intent.putExtra("scaleStartX", startLocationX);
            intent.putExtra("scaleStartY", startLocationY);
            intent.putExtra("scaleStartViewWidth", startViewWidth);
            intent.putExtra("scaleStartViewHeight", startViewHeight);
            this.getContext().startActivity(intent);
        }
    }

    /**
     * Only id, name and avatar of the UserEntity are copied into the CacheUser that the profile
     * activity receives under "cache_user".
     */
    @Override
    public void openUserProfile(UserEntity user) {
        Intent mIntent = new Intent();
        mIntent.setClass(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
        CacheUser mCacheUser = new CacheUser(user.id, user.name, user.avatar);
        mIntent.putExtra("cache_user", mCacheUser);
        getContext().startActivity(mIntent);
    }

    /**
     * super.initUIData runs first. One Bundle, keyed "enterprise_id" and "infoId", feeds both
     * loaders, under ids R.id.id_report_des and R.id.id_report_members. If the Intent is null, no
     * ids are stored and nothing loads.
     */
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            enterpriseId = intent.getStringExtra("enterprise_id");
            taskId = intent.getStringExtra("task_id");
            Bundle bundle = new Bundle();
            bundle.putString("enterprise_id", enterpriseId);
            bundle.putString("infoId", taskId);
            this.restartLoader(R.id.id_report_des, bundle, new TaskContentCallback(getContext(), this));
            this.restartLoader(R.id.id_report_members, bundle, new ReceiveListCallback(getContext(), this));
        }
    }
}
