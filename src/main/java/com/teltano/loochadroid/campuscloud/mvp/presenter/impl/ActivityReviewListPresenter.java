/*
 * Shows a paged list in a JudgeListView2 in one of two modes chosen by switchJudgeMode: review
 * infos, or telecom zones, both fetched from JudgeRemoteService with judgeId and the current page.
 * initUIData reads the Intent extras and, when a non-empty review_info list came with it, shows
 * that list at once and turns off the start-up load. doNetDataLoadingTask, onNetDataLoadFinished
 * and handleItemAction each branch on telecomMode, so the mode must be set before loading and must
 * not change between a load and its result, or the entity is cast to the wrong type.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeListView2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ListPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateHome;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePre;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateZoneEmpty;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfo;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.loochadroid.model.server.campus.TelecomZone;
import com.teltano.loochadroid.model.server.campus.TelecomZones;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class ActivityReviewListPresenter extends BasePresenter3<JudgeListView2> implements ListPresenter2<JudgeListView2> {
    private String activityId;
    /**
     * Review list passed in by the launching screen; null or empty means it has to be fetched.
     */
    private ActivityReviewInfos reviewInfos;

    private String judgeId;
    /**
     * Computed in initUIData: true when review_info is missing or empty, false when it has items
     * or when there is no Intent; both start-up checks return it.
     */
    private boolean needsInitialLoad;
    /** When true, the list shows telecom zones instead of review infos.
     *
     */
    private boolean telecomMode;

    @Override
    public void handleItemAction(int actionID, Object data) {
        if (!telecomMode) {
            switch (actionID) {
                case R.id.id_item_body:
                    // Review mode: opens the preview screen for the tapped review, passing its
                    // activityId, sending the item's id under the userId key and fixing group_Id
                    // to "0".
                    ActivityReviewInfo activityReviewInfo = (ActivityReviewInfo) data;
                    Intent intent = new Intent(getContext(), ActCampusTemplatePre.class);
                    intent.putExtra("_activities_info", activityReviewInfo.activityId);
                    intent.putExtra("from_activity_home", false);
                    intent.putExtra("userId", activityReviewInfo.getId());
                    intent.putExtra("group_Id", "0");
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    break;
            }
        }else{
            switch (actionID) {
                case R.id.id_item_body:
                    TelecomZone telecomZone = (TelecomZone) data;
                    Intent intent;
                    // Telecom mode: a zone whose start_flag is set opens its home screen keyed by
                    // the zone id; otherwise the empty-zone screen gets the whole zone serialized,
                    // with area_name used as both title and sub_title. In both branches the
                    // template string goes through ConvertUtil.stringToInt.
                    if (telecomZone.start_flag) {
                        intent = new Intent(getContext(), ActCampusTemplateHome.class);
                        intent.putExtra("activity_id", telecomZone.getId());
                        intent.putExtra("type", telecomZone.type);
                        intent.putExtra("title", telecomZone.area_name);
                        intent.putExtra("_template", ConvertUtil.stringToInt(telecomZone.template));
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    } else {
                        intent = new Intent(getContext(), ActCampusTemplateZoneEmpty.class);
                        intent.putExtra("telecom_zone_info", telecomZone);
                        intent.putExtra("type", telecomZone.type);
                        intent.putExtra("_template", ConvertUtil.stringToInt(telecomZone.template));
                        intent.putExtra("title", telecomZone.area_name);
                        intent.putExtra("sub_title",telecomZone.area_name);
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean needLoadOnStart() {
        return needsInitialLoad;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Both calls take judgeId and the page index; only the result type differs,
        // ActivityReviewInfos or TelecomZones, matching the cast in onNetDataLoadFinished.
        if (!telecomMode) {
            return ProcessorFactory.getProcessor(JudgeRemoteService.class).getReviewInfos(judgeId, getPageIndex());
        }else{
            return ProcessorFactory.getProcessor(JudgeRemoteService.class).getTelecomZones(judgeId, getPageIndex());
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            activityId = intent.getStringExtra("activity_id");
            judgeId = intent.getStringExtra("judge_id");
            //如果显示的时候有数据，则不用再次请求网络，或者显示之前的所有评论
            reviewInfos = (ActivityReviewInfos) intent.getSerializableExtra("review_info");
            // E.g. review_info with 3 items gives false, so those 3 are shown now and the start-up
            // fetch is skipped; a missing extra or an empty list gives true, and the first page is
            // loaded from the network.
            needsInitialLoad = reviewInfos == null || reviewInfos.getList().isEmpty();
            if (!needsInitialLoad) {
                showReviewInfos(reviewInfos);
            }
        }

    }

    @Override
    protected boolean needLoadNetDataOnStart() {
        return needsInitialLoad;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
        if (!telecomMode) {
            showReviewInfos((ActivityReviewInfos) entityWrapper.getEntity());
        }else{
            showTelecomZones((TelecomZones) entityWrapper.getEntity());
        }
    }

    public void showReviewInfos(ActivityReviewInfos activityReviewInfos) {
        if (activityReviewInfos != null) {
            List<ActivityReviewInfo> infos = activityReviewInfos.getList();
            // Page "0" calls updateList with false and later pages with true; a null argument is
            // ignored.
            if ("0".equals(getPageIndex())) {
                getView().updateList(infos, false);
            } else {
                getView().updateList(infos, true);
            }
        }
    }

    public void showTelecomZones(TelecomZones telecomZones) {
        if (telecomZones != null) {
            List<TelecomZone> infos = telecomZones.getList();
            if ("0".equals(getPageIndex())) {
                getView().updateList(infos, false);
            } else {
                getView().updateList(infos, true);
            }
        }
    }

    @Override
    public void switchJudgeMode(boolean telecom) {
     // Only stored; it takes effect on the next load, result or item tap.
     this.telecomMode = telecom;
    }


}
