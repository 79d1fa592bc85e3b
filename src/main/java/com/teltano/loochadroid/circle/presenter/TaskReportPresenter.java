/*
 * Prepares the people list for a report-selection screen and passes the chosen users on to
 * ActReport. initUIData requires four Intent extras, and the task state decides what it does next.
 * It either shows only the task's owner, built from the cached CommunityTask, or loads the
 * receiver list and puts the owner at the top. reportSelectedUsers then launches ActReport with
 * the selection and finishes this screen.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.circle.ActReport;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.presenter.SelectReportPresenter;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.circle.view.SelectReportView;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.TaskReceiveInfo;
import com.teltano.loochadroid.model.server.TaskReceiveListObj;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class TaskReportPresenter extends BasePresenter2<SelectReportView> implements SelectReportPresenter<SelectReportView> {

    /**
     * All three fields are set in initUIData, before any loader starts. communityTask supplies the
     * owner's id, name and avatar.
     */
    String communityId;
    String taskId;
    CommunityTask communityTask;

    /**
     * Unlike the detail screen, the status code is not checked here: any non-null entity is used.
     * The owner entry is inserted at index 0 of the entity's own list, which is then passed to
     * updateReceivers with false. This reads communityTask, which initUIData sets before starting
     * the loader.
     */
    private void onReceiveListLoaded(Loader<EntityWrapper<TaskReceiveListObj>> loader, EntityWrapper<TaskReceiveListObj> data){
        this.destroyLoader(loader.getId());
        if(data != null){
            TaskReceiveListObj taskReceiveListOBj = data.getEntity();
            if (taskReceiveListOBj != null) {
                List<TaskReceiveInfo> list = taskReceiveListOBj.list;
                TaskReceiveInfo owner = new TaskReceiveInfo();
                UserEntity userEntity = new UserEntity();
                userEntity.id = communityTask.id;
                userEntity.name = communityTask.name;
                userEntity.avatar = communityTask.avatar;
                owner.user = userEntity;
                list.add(0, owner);
                getView().updateReceivers(list, false);
            }
        }
    }

    /**
     * Reads the task id under "task_id", the key initUIData writes here, and builds a
     * FetchTaskReceiveLoader with the task id first.
     */
    static class ReceiveListCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<TaskReceiveListObj>> {

        private Context context;
        private TaskReportPresenter presenter;

        public ReceiveListCallback(Context context, TaskReportPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<TaskReceiveListObj>> onCreateLoader(int id, Bundle args) {
            String mTaskId = args.getString("task_id");
            String enterpriseId = args.getString("enterprise_id");
            return new FetchTaskReceiveLoader(context, CommunityProcessor.class, mTaskId, enterpriseId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<TaskReceiveListObj>> loader, final EntityWrapper<TaskReceiveListObj> data) {
            presenter.onReceiveListLoaded(loader,data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<TaskReceiveListObj>> loader) {

        }
    }


    /**
     * If any of the four extras is missing, nothing is shown and no loader starts. A state of "2"
     * or "3" makes checkState false, which loads the receiver list under R.id.id_select_report.
     * Any other state, for example "1" or null, shows a list holding only the owner.
     */
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if(intent != null && intent.hasExtra("task_id") && intent.hasExtra("community_id") && intent.hasExtra("cacheContent") && intent.hasExtra("task_state")){
            taskId = intent.getStringExtra("task_id");
            communityId = intent.getStringExtra("community_id");
            communityTask = (CommunityTask)intent.getSerializableExtra("cacheContent");
            String mTaskState = intent.getStringExtra("task_state");
            if(checkState(mTaskState)){
                List<TaskReceiveInfo> list = new ArrayList<>();
                TaskReceiveInfo owner = new TaskReceiveInfo();
                UserEntity userEntity = new UserEntity();
                userEntity.id = communityTask.id;
                userEntity.name = communityTask.name;
                userEntity.avatar = communityTask.avatar;
                owner.user = userEntity;
                list.add(0,owner);
                getView().updateReceivers(list, false);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("task_id", taskId);
                bundle.putString("enterprise_id", communityId);
                this.restartLoader(R.id.id_select_report, bundle, new ReceiveListCallback(getContext(), this));
            }
        }
    }

    /**
     * Returns false only for "2" or "3". TextUtils.equals accepts null, so a null state returns
     * true.
     */
    private boolean checkState(String state) {
        if (TextUtils.equals(state, "2") || TextUtils.equals(state, "3")){
            return false;
        }else {
            return true;
        }
    }

    /**
     * list must be non-null. An empty selection shows a prompt and keeps the screen open.
     * Otherwise the ids and users are passed to ActReport, and this screen finishes so that Back
     * does not return to it.
     */
    @Override
    public void reportSelectedUsers(ArrayList<UserEntity> list) {
        if(list.isEmpty()){
            PreferenceUtil.showToast(getContext().getString(R.string.str_select_reported_people),
                    0,1);
        }else{
            Intent intent = new Intent(this.getContext(), ActReport.class);
            intent.putExtra("task_id",taskId);
            intent.putExtra("community_id",communityId);
            intent.putExtra("user_list",list);
            this.getContext().startActivity(intent);
            this.getContext().finish();
        }
    }
}
