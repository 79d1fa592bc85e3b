/*
 * Calls removeMembers on the group member service in doInBackground and hands the returned code to
 * the presenter in onPostExecute; a null code is reported as -1.
 */
package com.teltano.loochadroid.campuscloud.task;

import com.teltano.loochadroid.campuscloud.mvp.model.GroupMemberService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ProfilePresenter;
import com.teltano.loochadroid.model.server.GMember;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.AsyncTasks;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Removes members from their group on the server and here; the profile presenter hears the
 * result (0 done, -1 failed).
 */
public class GroupMemberDeleteTask extends AsyncTasks.BaseAsyncTask<Void, Void, Integer> {

    private final List<GMember> members;
    /**
     * Weak, so the task never keeps the presenter alive; if it has been collected by the time the
     * task ends, the result goes nowhere.
     */
    private final WeakReference<ProfilePresenter> presenterRef;

    public GroupMemberDeleteTask(List<GMember> members, ProfilePresenter presenter) {
        this.members = members;
        this.presenterRef = new WeakReference<ProfilePresenter>(presenter);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return ProcessorFactory.getProcessor(GroupMemberService.class).removeMembers(members);
    }

    @Override
    protected void onPostExecute(Integer result) {
        ProfilePresenter presenter = presenterRef.get();
        if (presenter != null) {
            // A null result from the service is passed on as -1, the same as a failure.
            presenter.onDeleteMemberResult(result == null ? -1 : result);
        }
    }
}
