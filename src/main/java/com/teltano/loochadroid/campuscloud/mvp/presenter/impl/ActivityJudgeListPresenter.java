/*
 * Loads the judge list for one activity and opens the right page when a judge is tapped.
 * initUIData reads the activity id from the launching intent. doNetDataLoadingTask fetches the
 * judges for that id through JudgeRemoteService. onNetDataLoadFinished hands the list to the view,
 * appending on later pages and replacing it on the first. A tap on the signed-in user's own entry
 * opens their comment page, and a tap on anyone else opens that judge's detail page; both pages
 * get the activity id and judge id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateJudgePersonalDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateMyComment;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ActivityJudgeListContract;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class ActivityJudgeListPresenter extends BasePresenter3<JudgeListView> implements ActivityJudgeListContract<JudgeListView>{

    /**
     * Stays null when there is no launching intent; both the network request and the click extras
     * use this value.
     */
    private String activityId;

    /**
     * 从Intent中读取参赛Id
     */
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if(intent != null) {
            activityId = intent.getStringExtra("activity_id");
        }
    }

    /**
     * 执行耗时任务，包括异步任务，请求网络等
     *
     * @return 返回异步任务请求数据
     * @throws ConnectException
     * @throws HttpException
     * @throws HttpRequestStatusException
     */
    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.getService(JudgeRemoteService.class).getJudgeInfos(activityId);
    }

    /**
     * 更新列表界面
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onNetDataLoadFinished(EntityWrapper<Object> result) {
        List<ActivityJudgeInfo> infos = (List<ActivityJudgeInfo>) result.getEntity();
        if(infos != null) {
            // A page index of "0" means the first page; any other index passes true to updateList,
            // which adds to the rows already shown.
            if(!"0".equals(getPageIndex())) {
                getView().updateList(infos, true);
            } else {
                // On the first page an empty list shows the no-judge message and still calls
                // updateList(empty, false), so stale rows are replaced.
                if(infos.isEmpty()) {
                    getView().showNoData(getContext().getString(R.string.the_area_no_judge));
                }
                getView().updateList(infos, false);
            }
        } else if("0".equals(getPageIndex())) {
            getView().showNoData(getContext().getString(R.string.the_area_no_judge));
        }
    }

    /**
     * 处理列表项点击事件
     */
    @Override
    public void handleItemClick(int viewId, Object data) {
        switch (viewId) {
            case R.id.id_item_body:
                // 点击评委项
                ActivityJudgeInfo info = (ActivityJudgeInfo) data;
                // Compares the judge's userId, not the judge id, with the signed-in user; the
                // extras below pass info.getId().
                if(info.userId.equals(LoochaCookie.getLoochaUserId())) {
                    //点的是自己，进入我的评论页面
                    Intent intent = new Intent(getContext(), ActTemplateMyComment.class);
                    intent.putExtra("activity_id", activityId);
                    intent.putExtra("judge_id", info.getId());
                    //review_info传一个空对象
                    intent.putExtra("review_info", new ActivityReviewInfos());
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                } else {
                    Intent intent = new Intent(getContext(), ActTemplateJudgePersonalDetail.class);
                    intent.putExtra("activity_id", activityId);
                    intent.putExtra("judge_id", info.getId());
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                }
                break;
        }
    }
}
