/*
 * Starts task requests for a community (query, submit, fetch, state changes and sending a
 * message). Each request method packs the ids into a Bundle and passes it to restartLoader with a
 * matching nested LoaderCallbacks class. That callback reads the same Bundle keys back in
 * onCreateLoader, builds a form loader over CommunityProcessor, and on completion forwards the
 * result to one of the presenter's result handlers. Each handler destroys the finished loader and
 * treats only status code "0" as success. The three requests that show the progress dialog
 * (submitTask, sendMessage, updateState) all finish in onProgressOperationFinished, the only
 * handler here that dismisses it.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.cache.CommunityTaskElement;
import com.teltano.loochadroid.circle.presenter.BaseTaskContract;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;
import com.teltano.mvp.view.BaseView;

public abstract class BaseTaskPresenter<V extends BaseView> extends BaseListPresenter<V> implements BaseTaskContract<V>{

    /**
     * The result goes through QueryTaskCallback to onStatusErrorHandled, which maps several
     * failure codes to their own messages. Loader id R.id.id_community is also used by submitTask,
     * fetchTask and updateTaskState.
     */
    @Override
    public void queryTask(String communityId, String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("community_id", communityId);
        bundle.putString("task_id",taskId);
        this.restartLoader(R.id.id_community, bundle, new QueryTaskCallback(getContext(), this));
    }


    /**
     * The progress dialog shown here is closed only in onProgressOperationFinished, which
     * SubmitTaskCallback.onLoadFinished calls.
     */
    @Override
    public void submitTask(String communityId, String taskId){
        this.showInteractingProgressDialog(R.string.str_process_now);
        Bundle bundle = new Bundle();
        bundle.putString("community_id", communityId);
        bundle.putString("task_id",taskId);
        this.restartLoader(R.id.id_community, bundle, new SubmitTaskCallback(getContext(), this));
    }

    /**
     * Shared result handler for submitTask, sendMessage and updateState. It destroys the loader by
     * its id, then closes the dialog those requests opened. Success requires a non-null result
     * whose status code equals String.valueOf(0), i.e. "0". A null result or any other code, for
     * example "84281", gets the generic failure toast, with no per-code message.
     */
    public void onProgressOperationFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        this.destroyLoader(loader.getId());
        this.dismissInteractingProgressDialog();
        if(data !=  null && TextUtils.equals(data.getStatusCode(),String.valueOf(0))){
            PreferenceUtil.showToast(getContext().getString(R.string.str_process_success), 0,1);
        }else{
            PreferenceUtil.showToast(getContext().getString(R.string.str_process_fail), 0,1);
        }
    }

    /**
     * Carries the Context and presenter given at construction. It turns the "community_id" and
     * "task_id" keys written by submitTask into a SubmitTaskProgressFormLoader; onLoaderReset has
     * nothing to release.
     */
    static class SubmitTaskCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {

        private Context context;
        private BaseTaskPresenter presenter;

        public SubmitTaskCallback(Context context, BaseTaskPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, Bundle args) {
            String communityId = args.getString("community_id");
            String taskId = args.getString("task_id");
            return new SubmitTaskProgressFormLoader(this.context, CommunityProcessor.class, communityId, taskId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> data) {
            presenter.onProgressOperationFinished(loader,data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> loader) {

        }
    }


    /**
     * Result handler for queryTask, which opens no dialog, so none is dismissed here. Status "0"
     * gives the success toast. The known failure codes are checked one after another, and each
     * shows its own message through the one-argument showToast and returns. For example, "84287"
     * fails the first two checks, matches the third and shows str_already_apply_task.
     */
    public void onStatusErrorHandled(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data){
        this.destroyLoader(loader.getId());
        if( data != null && TextUtils.equals(data.getStatusCode(),String.valueOf(0))){
            PreferenceUtil.showToast(getContext().getString(R.string.str_process_success), 0,1);
        }else{
            // data can be null on this path, because the null check above is combined with the
            // status check; a null result gets the generic failure toast.
            if(data == null){
                PreferenceUtil.showToast(getContext().getString(R.string.str_process_fail), 0,1);
                return;
            }
            if(TextUtils.equals(data.getStatusCode(),String.valueOf(84281))){
                PreferenceUtil.showToast(getContext().getString(R.string.str_task_not_exist));
                return;
            }
            if(TextUtils.equals(data.getStatusCode(),String.valueOf(84286))){
                PreferenceUtil.showToast(getContext().getString(R.string.str_task_not_apply));
                return;
            }
            if(TextUtils.equals(data.getStatusCode(),String.valueOf(84287))){
                PreferenceUtil.showToast(getContext().getString(R.string.str_already_apply_task));
                return;
            }
            if(TextUtils.equals(data.getStatusCode(),String.valueOf(84212))){
                PreferenceUtil.showToast(getContext().getString(R.string.str_not_circle_user));
                return;
            }
            // An unlisted failure code produces the generic toast only when handleAlert is false;
            // when it is true, nothing is shown.
            if(!data.handleAlert)
                PreferenceUtil.showToast(getContext().getString(R.string.str_process_fail), 0,1);
        }
    }

    /**
     * Builds a QueryTaskFormLoader from the same two Bundle keys that queryTask writes, and hands
     * the result to onStatusErrorHandled.
     */
    static class QueryTaskCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {

        private Context context;
        private BaseTaskPresenter presenter;

        public QueryTaskCallback(Context context, BaseTaskPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, Bundle args) {
            String communityId = args.getString("community_id");
            String taskId = args.getString("task_id");
            return new QueryTaskFormLoader(this.context, CommunityProcessor.class, communityId, taskId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> data) {
            presenter.onStatusErrorHandled(loader,data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> loader) {

        }
    }

    /**
     * Result handler for fetchTask, reached through FetchTaskCallback. It destroys the loader and
     * shows a success toast for "0" or a failure toast otherwise; it does not touch the progress
     * dialog.
     */
    public void onCommitFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data){
        this.destroyLoader(loader.getId());
        if( data != null && TextUtils.equals(data.getStatusCode(),String.valueOf(0))){
            PreferenceUtil.showToast(getContext().getString(R.string.str_process_success), 0,1);
        }else{
            PreferenceUtil.showToast(getContext().getString(R.string.str_process_fail), 0,1);
        }
    }

    /**
     * Result handler for updateTaskState, reached through UpdateTaskStateCallback. It behaves like
     * onCommitFinished: no dialog is dismissed, and only status "0" counts as success.
     */
    public void onOperationFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        this.destroyLoader(loader.getId());
        if( data != null && TextUtils.equals(data.getStatusCode(),String.valueOf(0))){
            PreferenceUtil.showToast(getContext().getString(R.string.str_process_success), 0,1);
        }else{
            PreferenceUtil.showToast(getContext().getString(R.string.str_process_fail), 0,1);
        }
    }

    /**
     * Builds a FetchTaskFormLoader from "community_id" and "task_id", and sends the result to
     * onCommitFinished.
     */
    static class FetchTaskCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {

        private Context context;
        private BaseTaskPresenter presenter;

        public FetchTaskCallback(Context context, BaseTaskPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, Bundle args) {
            String communityId = args.getString("community_id");
            String taskId = args.getString("task_id");
            return new FetchTaskFormLoader(this.context, CommunityProcessor.class, communityId, taskId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> data) {
            presenter.onCommitFinished(loader,data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> loader) {

        }
    }

    /**
     * Reads the state as an int and passes it on as a decimal string, so state 2 reaches
     * UpdateTaskFormLoader as "2". Bundle.getInt returns 0 when the key is absent.
     */
    static class UpdateTaskStateCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {
        private Context context;
        private BaseTaskPresenter presenter;
        public UpdateTaskStateCallback(Context context, BaseTaskPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, Bundle bundle) {
            String communityId = bundle.getString("community_id");
            String taskId = bundle.getString("task_id");
            int state = bundle.getInt("state");
            return new UpdateTaskFormLoader(this.context, CommunityProcessor.class,communityId,taskId, String.valueOf(state));
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> data) {
            presenter.onOperationFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> listEntityWrapperLoader) {
        }
    }

    /**
     * Builds an UpdatePublicTaskFormLoader. The result goes to onProgressOperationFinished because
     * updateState opened the progress dialog.
     */
    static class UpdateStateCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {

        private Context context;
        private BaseTaskPresenter presenter;
        public UpdateStateCallback(Context context, BaseTaskPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, Bundle bundle) {
            String communityId = bundle.getString("community_id");
            String taskId = bundle.getString("task_id");
            int state = bundle.getInt("state");
            return new UpdatePublicTaskFormLoader(this.context, CommunityProcessor.class,communityId,taskId, String.valueOf(state));
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> data) {
            presenter.onProgressOperationFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> listEntityWrapperLoader) {
        }
    }

    /**
     * Uses loader id R.id.id_connect_mgr, shared with updateState, and adds a "message_id" key
     * that only SendMessageCallback reads.
     */
    @Override
    public void sendMessage(String communityId, String messageId, String taskId) {
        this.showInteractingProgressDialog(R.string.str_process_now);
        Bundle bundle = new Bundle();
        bundle.putString("community_id", communityId);
        bundle.putString("task_id", taskId);
        bundle.putString("message_id", messageId);
        this.restartLoader(R.id.id_connect_mgr, bundle, new SendMessageCallback(this.getContext(), this));
    }

    /**
     * Builds a SendTaskFormLoader from the community, task and message ids, and closes the dialog
     * through onProgressOperationFinished.
     */
    static class SendMessageCallback implements LoaderManager.LoaderCallbacks<EntityWrapper<Void>> {

        private Context context;
        private BaseTaskPresenter presenter;
        public SendMessageCallback(Context context,BaseTaskPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public Loader<EntityWrapper<Void>> onCreateLoader(int id, Bundle args) {
            String communityId = args.getString("community_id");
            String taskId = args.getString("task_id");
            String messageId = args.getString("message_id");
            return new SendTaskFormLoader(this.context, CommunityProcessor.class, communityId, taskId, messageId);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, final EntityWrapper<Void> data) {
            presenter.onProgressOperationFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<EntityWrapper<Void>> loader) {

        }
    }

    /**
     * Opens no dialog. The result is handled by onCommitFinished through FetchTaskCallback.
     */
    @Override
    public void fetchTask(String communityId,String taskId){
        Bundle bundle = new Bundle();
        bundle.putString("community_id",communityId);
        bundle.putString("task_id",taskId);
        this.restartLoader(R.id.id_community, bundle, new FetchTaskCallback(this.getContext(),this));
    }

    /**
     * The state is stored with putInt under "state", which UpdateStateCallback reads back and
     * converts to a string.
     */
    @Override
    public void updateState(String communityId, String taskId,int state) {
        this.showInteractingProgressDialog(R.string.str_process_now);
        Bundle bundle = new Bundle();
        bundle.putString("community_id", communityId);
        bundle.putString("task_id", taskId);
        bundle.putInt("state", state);
        this.restartLoader(R.id.id_connect_mgr, bundle, new UpdateStateCallback(this.getContext(), this));
    }

    /**
     * Takes the ids from taskElement.communityId and taskElement.id, so taskElement must be
     * non-null. No dialog is shown, and onOperationFinished handles the result.
     */
    @Override
    public void updateTaskState(CommunityTaskElement taskElement, int state) {
        Bundle bundle = new Bundle();
        bundle.putString("community_id",taskElement.communityId);
        bundle.putString("task_id",taskElement.id);
        bundle.putInt("state",state);
        this.restartLoader(R.id.id_community, bundle, new UpdateTaskStateCallback(this.getContext(),this));
    }

    /**
     * The target activity class comes from ActivityRouter. The community id is sent under the
     * "enterprise_id" key, and the activity is started for a result with request code 84, so the
     * answer arrives in the hosting activity's onActivityResult under that code.
     */
    @Override
    public void openSelectActivity(String communityId,String taskId) {
        Intent mIntent = new Intent(getContext(), ActivityRouter.getInstance().getSelectMemberActivity());
        mIntent.putExtra("enterprise_id", communityId);
        mIntent.putExtra("task_id",taskId);
        getContext().startActivityForResult(mIntent, 84);
    }

}
