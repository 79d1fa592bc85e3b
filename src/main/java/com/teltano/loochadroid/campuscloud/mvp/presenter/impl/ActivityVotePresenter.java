/*
 * Drives a vote screen for one activity: it reads the activity id, title, tag, group id and vote
 * flag from the launching intent, shows them, and starts a loader for the remaining ticket count,
 * which is shown as a toast when it arrives. Paged participant lists come from
 * doNetDataLoadingTask, which picks one of two service queries by tag, and onNetDataLoadFinished
 * hands each page to the view. startVote shows a progress dialog and runs VoteInfoLoader, whose
 * finish callback routes the result to showVoteResult. That method dismisses the dialog, frees the
 * loader and turns the status code into a toast. The fields set in initUIData are read by the
 * later queries, so initUIData must run first.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ActivityPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ActivityVoteContract;
import com.teltano.loochadroid.campuscloud.mvp.model.VisitorService;
import com.teltano.loochadroid.campuscloud.mvp.view.ActivityVoteView;
import com.teltano.loochadroid.campuscloud.task.ActivityCountLoader;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class ActivityVotePresenter extends BasePresenter3<ActivityVoteView> implements ActivityPresenter<ActivityVoteView>, ActivityVoteContract<ActivityVoteView> {

    /**
     * Activity id read from the "_activities_info" extra; it is sent as "_activity_id" to the
     * count loader and is passed to both participant queries.
     */
    String activitiesInfo;
    String title;
    String groupId;

    /**
     * Selects the participant query; only the value "activity_normal_apply" makes groupId take
     * part in it.
     */
    String tag;
    /**
     * Stays false both before initUIData and when the intent lacks the "support_vote" extra.
     */
    boolean supportVote = false;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // With no intent every field stays null, so the title falls back to the string resource
        // and the count loader is sent a null activity id.
        if (intent != null) {
            activitiesInfo = intent.getStringExtra("_activities_info");
            title = intent.getStringExtra("title");
            tag = intent.getStringExtra("tag");
            groupId = intent.getStringExtra("group_Id");
            supportVote = intent.getBooleanExtra("support_vote", false);
        }
        if (!TextUtils.isEmpty(title)) {
            getView().showTitle(title);
        } else {
            getView().showTitle(getContext().getString(R.string.young_has_favor));
        }
        getView().initVoteInfo(activitiesInfo, supportVote);
        Bundle bundle = new Bundle();
        bundle.putString("_activity_id",activitiesInfo);
        // restartLoader discards any earlier loader under R.id.id_vote_info and runs a new count
        // query; onTicketCountLoaded destroys that id again once the result is handled.
        restartLoader(R.id.id_vote_info,bundle,new ActivityCountLoader(getContext(),this));
    }
    @Override
    public void onTicketCountLoaded(Loader<EntityWrapper<Integer>> loader, EntityWrapper<Integer> wrapper) {
        // Destroys the loader before reading the result, so the next restartLoader on this id
        // starts from scratch.
        destroyLoader(loader.getId());
        if (wrapper != null && TextUtils.equals(wrapper.getStatusCode(), String.valueOf(0))) {
            Integer restCount =  wrapper.getEntity();
            // Only a success wrapper reaches here; for example 3 shows the reminder with "3", 0
            // shows the no-ticket message, and a negative count shows nothing.
            if (restCount>0){
                ToastUtil.show(getContext(), getContext().getString(R.string.rest_ticket_count_remind, String.valueOf(restCount)), Toast.LENGTH_SHORT, 1);
            }else if (restCount == 0){
                ToastUtil.show(getContext(), getContext().getString(R.string.str_young_vote_no_ticket), Toast.LENGTH_SHORT, 1);
            }
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Comparing the constant with tag keeps a null tag safe; it then falls through to the
        // participant query without groupId.
        if ("activity_normal_apply".equals(tag)) {
            return ProcessorFactory.getService(VisitorService.class).getActivityUsers(getPageIndex(), groupId, activitiesInfo);
        } else {

            List visitorList = ProcessorFactory.getService(VisitorService.class).getActivityParticipants(getPageIndex(),activitiesInfo);

            return visitorList;
        }
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // Only status "0" updates the view; null data or any other status leaves the shown list
        // unchanged.
        if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
            List visitorList = (List) data.getEntity();
            // Pages after the first one are appended to the shown list
            if (!TextUtils.equals(getPageIndex(), String.valueOf(0))) {
                getView().showVisitors(visitorList, true);
            } else {
                getView().showVisitors(visitorList, false);
            }
        }
    }

    @Override
    public void startVote(final String _activity_id, final String vote_id) {
        // The dialog stays up until showVoteResult dismisses it when the vote request finishes.
        showInteractingProgressDialog(R.string.str_young_vote);
        Bundle bundle = new Bundle();
        bundle.putString("_activity_id", _activity_id);
        bundle.putString("vote_id", vote_id);
        restartLoader(R.id.id_vote_user, bundle, new VoteInfoLoader(getContext(), this));

    }

    /**
     * Codes 67, 68 and 59 are checked before the network failure, so they win even when httpCode
     * is -1. The early return for -1 then skips the mapping of 0, 4, 466 and 467, and any other
     * code shows the generic failure. For example, status "466" with a normal httpCode shows the
     * real-name error. With null data the dialog closes and no toast appears.
     */
    private void showVoteResult(Loader<EntityWrapper<String>> loader, EntityWrapper<String> data) {

        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();

        if (data != null) {
            if (TextUtils.equals(data.getStatusCode(), String.valueOf(67))) {
                ToastUtil.show(AppContext.getInstance(),AppContext.getInstance().getString(R.string.str_young_vote_no_ticket), Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(data.getStatusCode(), String.valueOf(68))) {
                ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.str_young_vote_finish), Toast.LENGTH_SHORT);
            }else if (TextUtils.equals(data.getStatusCode(), String.valueOf(59))) {
                ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.str_young_vote_new_finish), Toast.LENGTH_SHORT);
            } else {
                if (data.getHttpCode() == -1) {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.network_error_failed), Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.str_young_vote_success), Toast.LENGTH_SHORT);
                }else if (TextUtils.equals(data.getStatusCode(), String.valueOf(4))){
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.str_young_vote_not_found), Toast.LENGTH_SHORT);
                }else if (TextUtils.equals(data.getStatusCode(), String.valueOf(466))) {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.str_young_vote_real_name_error), Toast.LENGTH_SHORT);
                }else if (TextUtils.equals(data.getStatusCode(), String.valueOf(467))) {
                    // This branch passes the resource id itself, while the others resolve the
                    // string first.
                    ToastUtil.show(AppContext.getInstance(), R.string.str_activity_vote_repeat, Toast.LENGTH_SHORT);
                }
                else {
                    ToastUtil.show(AppContext.getInstance(), AppContext.getInstance().getString(R.string.str_young_vote_failed), Toast.LENGTH_SHORT);
                }

            }
        }
    }

    /**
     * Static so it holds no hidden reference to the presenter; it reaches the presenter only
     * through HTTPDataLoader's getPresenter.
     */
    private static class VoteInfoLoader extends HTTPDataLoader {

        public VoteInfoLoader(Context context, ActivityVotePresenter presenter) {
            super(context, presenter);
        }

        public String loadVote() throws ConnectException,
                HttpException, HttpRequestStatusException {
            String _vote_activity_id, _vote_id;
            Bundle objBundles = getBundleArgs();
            _vote_activity_id = objBundles.getString("_activity_id");
            _vote_id = objBundles.getString("vote_id");
            // The two bundle keys must match those written in startVote, or the service is sent
            // null ids.
            return ProcessorFactory.getService(VisitorService.class).getActivityRecord(_vote_activity_id, _vote_id);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadVote();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            // The cast holds because the constructor accepts only an ActivityVotePresenter.
            super.onLoadFinished(loader, wrapper);
            ((ActivityVotePresenter) getPresenter()).showVoteResult(loader, wrapper);
        }

        // Untyped callback forwards to the typed handler
        @Override
        public void onLoadFinished(Loader loader, Object object) {
            onLoadFinished(loader, (EntityWrapper) object);
        }
    }
}
