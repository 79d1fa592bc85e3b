/*
 * Loads pages of judge comments for one activity and singer, both read from the launching Intent,
 * and hands each page to a JudgeListView2. initUIData fills activityId and singerId,
 * doNetDataLoadingTask fetches the page named by getPageIndex(), and onNetDataLoadFinished pushes
 * the result to the view. Tapping a comment opens one of two screens, depending on whether the
 * current user wrote it.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateJudgePersonalDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateMyComment;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeListView2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ListPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeComment;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeComments;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class ActivityJudgeListPresenter2 extends BasePresenter3<JudgeListView2> implements ListPresenter2<JudgeListView2>{

    private String activityId;
    private String singerId;
    @Override
    public boolean needLoadOnStart() {
        // Always true, so the list is fetched from the network on every start.
        return true;
    }@Override
    public void initUIData() {
        super.initUIData();
        // If the Intent lacks either extra, that field stays null and is passed as null to
        // getJudgeComments.
        Intent intent = getContext().getIntent();
        if (intent != null) {
            activityId = intent.getStringExtra("activity_id");
            singerId = intent.getStringExtra("singer_id") ;
        }


    }
    @Override
    public Object doNetDataLoadingTask() throws ConnectException,HttpException, HttpRequestStatusException {
        // Argument order is singer, activity, page; the page index is a string, and
        // onNetDataLoadFinished treats "0" as the first page.
        return ProcessorFactory.getProcessor(JudgeRemoteService.class).getJudgeComments(singerId,activityId, getPageIndex());
    }
    @SuppressWarnings("unchecked")
    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        // A null entity leaves the view untouched.
        ActivityJudgeComments activityJudgeComments= (ActivityJudgeComments) entityWrapper.getEntity();
        if(activityJudgeComments != null){
            List<ActivityJudgeComment> infos= activityJudgeComments.getList();
            // On page "0" an empty list shows the no-data state and still reaches updateList with
            // false, while any later page calls updateList with true; e.g. page "2" with 10
            // comments gives updateList(list, true).
            if("0".equals(getPageIndex())){
                if(infos.isEmpty()){
                    getView().showNoData(null);
                }
                getView().updateList(infos,false);
            }else{
                getView().updateList(infos,true);
            }
        }

    }
    /**
     *回复项对应的评论
     */
    @Override
    public void handleItemAction(int actionID , Object data) {
        switch(actionID)
        {
            case R.id.id_item_body:
                ActivityJudgeComment activityJudgeComment = (ActivityJudgeComment) data;
                // Compares the logged-in user's id with the comment's author: own comments open
                // ActTemplateMyComment, anyone else's open ActTemplateJudgePersonalDetail.
                if(LoochaCookie.getLoochaUserId().equals(activityJudgeComment.userId)){//我自己的评论
                    Intent intent = new Intent(getContext(), ActTemplateMyComment.class);
                    intent.putExtra("activity_id", activityId);
                    intent.putExtra("judge_id", activityJudgeComment.getId());
                    // An empty ActivityReviewInfos is sent as review_info;
                    // ActivityReviewListPresenter.initUIData treats a null or empty review_info
                    // list as needing a network load, so a screen reading it that way fetches its
                    // list itself.
                    intent.putExtra("review_info",new ActivityReviewInfos());
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                }else{//别人的评论
                    Intent intent = new Intent(getContext(),ActTemplateJudgePersonalDetail.class);
                    intent.putExtra("activity_id", activityId);
                    intent.putExtra("judge_id", activityJudgeComment.getId());
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                }
                break;
        }

    }
    /**
     * Empty: this list has one mode, so the flag has no effect.
     */
    @Override
    public void switchJudgeMode(boolean enable) {

    }
}
