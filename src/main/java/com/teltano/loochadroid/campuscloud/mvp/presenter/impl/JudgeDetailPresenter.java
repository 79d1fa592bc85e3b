/*
 * Shows one judge's profile and reviews, and lets the user open the full comment page or send
 * flowers to the judge. initUIData reads the activity and judge ids from the intent and starts two
 * loaders under separate ids, one for the judge info and one for the reviews. Each loader's
 * onLoadFinished passes its result to a presenter callback, which destroys the loader, stores the
 * entity in a field and updates the view. onOptionClick reads those fields, so values are empty
 * until the callbacks have run. Sending flowers runs a third loader behind a progress dialog; on
 * success the gift count held locally goes up by one and is shown again, with no reload.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateMyComment;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.JudgeDetailContract;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeDetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * 评委详情Presenter
 */
public class JudgeDetailPresenter extends BasePresenter2<JudgeDetailView> implements JudgeDetailContract<JudgeDetailView> {

    /**
     * 参赛Id
     */
    private String activityId;

    /**
     * 评委Id
     */
    private String judgeId;

    /**
     * 参赛评论
     */
    private ActivityReviewInfos reviewInfos;

    /**
     * 评委信息
     */
    private ActivityJudgeInfo judgeInfo;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if(intent!=null){
            activityId = intent.getStringExtra("activity_id");
            judgeId = intent.getStringExtra("judge_id");
        }
        // 加载评委信息和评论列表
        Bundle bundle = new Bundle();
        bundle.putString("activity_id",activityId);
        bundle.putString("judge_id",judgeId);
        // Both requests share one bundle but use separate loader ids, so they run independently
        // and may finish in either order.
        restartLoader(R.id.load_data,bundle,new JudgeInfoLoader(getContext(),this));
        restartLoader(R.id.id_data_loading,bundle,new ReviewInfosLoader(getContext(),this));
    }

    /**
     * 查看全部评论或送花
     */
    @Override
    public void onOptionClick(int viewId) {
        switch (viewId) {
            case R.id.id_all:
                // 进入评论页面
                Intent intent = new Intent(getContext(), ActTemplateMyComment.class);
                intent.putExtra("activity_id", activityId);
                intent.putExtra("judge_id", judgeId);
                // Holds null if the review request has not finished yet, or if it came back with
                // no entity.
                intent.putExtra("review_info", reviewInfos);
                // judgeInfo is only set once onJudgeInfoLoaded succeeds; before that an empty name
                // is used.
                intent.putExtra("title", getContext().getString(R.string.whose_comment,judgeInfo != null ? judgeInfo.name : ""));
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            case R.id.id_send:
                // The dialog is dismissed in onGiftSent on every outcome.
                showInteractingProgressDialog("", true);
                Bundle bundle = new Bundle();
                bundle.putString("judge_id",judgeId);
                // Uses its own loader id so sending flowers does not replace the judge info or
                // review requests.
                restartLoader(R.id.id_send,bundle,new GiftSendLoader(getContext(),this));
                break;
        }
    }

    void onJudgeInfoLoaded(Loader<EntityWrapper<ActivityJudgeInfo>> loader, EntityWrapper<ActivityJudgeInfo> result) {
        // Destroys the finished loader first so nothing stays registered under that id; the other
        // loaders are not affected.
        destroyLoader(loader.getId());
        ActivityJudgeInfo judgeInfo = result.getEntity();
        // A missing judge entity makes the page useless, so it shows an error toast and closes the
        // activity instead of showing empty fields.
        if(judgeInfo != null) {
            this.judgeInfo = judgeInfo;
            getView().showJudgeInfo(judgeInfo);
        } else {
            ToastUtil.show(AppContext.getInstance(), R.string.get_judge_error, Toast.LENGTH_SHORT, 1);
            getContext().finish();
        }
    }

    void onReviewInfosLoaded(Loader<EntityWrapper<ActivityReviewInfos>> loader, EntityWrapper<ActivityReviewInfos> result) {
        destroyLoader(loader.getId());
        // Stored even when null and passed to the view as is; onOptionClick later forwards this
        // same value.
        reviewInfos = result.getEntity();
        getView().showReviewInfos(reviewInfos);
    }

    /**
     * 送花回调处理
     */
    void onGiftSent(Loader<EntityWrapper<Void>> loader,EntityWrapper<Void> result){
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // A non-200 HTTP response ends here silently, with no toast, after the dialog has already
        // been dismissed.
        if(result.getHttpCode() != 200) {
            return;
        }
        // The status code arrives as a string and is parsed to an int; any code not listed below
        // falls to the generic failure toast.
        switch (ConvertUtil.stringToInt(result.getStatusCode())) {
            case 0:
                //送花成功
                ToastUtil.show(AppContext.getInstance(), R.string.send_flowers_success, Toast.LENGTH_SHORT, 1);
                String giftCount = "";
                if(judgeInfo != null) {
                    // Example: a stored giftCount of "12" becomes "13" and is written back into
                    // judgeInfo before the view is redrawn. If the judge info never loaded, only
                    // the success toast appears.
                    int count = ConvertUtil.stringToInt(judgeInfo.giftCount);
                    giftCount = String.valueOf(count + 1);
                    judgeInfo.giftCount = giftCount;
                    getView().showJudgeInfo(judgeInfo);
                }
                break;
            case 3506:
                //未在该参赛模板报名为评委
                ToastUtil.show(AppContext.getInstance(), R.string.not_enroll_judege, Toast.LENGTH_SHORT, 1);
                break;
            case 3507:
                //资料审核中
                ToastUtil.show(AppContext.getInstance(), R.string.judge_info_checking, Toast.LENGTH_SHORT, 1);
                break;
            case 3509:
                //资料审核未通过
                ToastUtil.show(AppContext.getInstance(), R.string.judge_info_refused, Toast.LENGTH_SHORT, 1);
                break;
            case 3517:
                //身份认证不合法或被删除
                ToastUtil.show(AppContext.getInstance(), R.string.judge_qualification_delete, Toast.LENGTH_SHORT, 1);
                break;
            case 3520:
                //超过当日送花上限
                ToastUtil.show(AppContext.getInstance(), R.string.more_than_today_limit, Toast.LENGTH_SHORT, 1);
                break;
            default:
                ToastUtil.show(AppContext.getInstance(), R.string.toast_send_friend_request_fail, Toast.LENGTH_SHORT, 1);
                break;
        }
    }

    /**
     * Reads the activity id and judge id from the bundle given to restartLoader and fetches that
     * judge's info.
     */
    static class JudgeInfoLoader extends HTTPDataLoader<ActivityJudgeInfo, JudgeDetailPresenter> {

        public JudgeInfoLoader(Context context, JudgeDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadJudgeInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper result) {
            super.onLoadFinished(loader, result);
            // The presenter can already be gone when the request finishes; in that case the result
            // is dropped.
            if(getPresenter() != null) {
                getPresenter().onJudgeInfoLoaded(loader, (EntityWrapper<ActivityJudgeInfo>) result);
            }
        }

        public ActivityJudgeInfo loadJudgeInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String eventId = bundle.getString("activity_id");
            String judgeId = bundle.getString("judge_id");
            JudgeRemoteService judgeRemoteService = ProcessorFactory.getService(JudgeRemoteService.class);
            // The service takes the judge id first and the activity id second.
            return judgeRemoteService.getJudgeInfo(judgeId,eventId);
        }
    }

    static class ReviewInfosLoader extends HTTPDataLoader<ActivityReviewInfos, JudgeDetailPresenter> {

        public ReviewInfosLoader(Context context, JudgeDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadReviewInfos();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper result) {
            super.onLoadFinished(loader, result);
            if(getPresenter() != null) {
                getPresenter().onReviewInfosLoaded(loader, (EntityWrapper<ActivityReviewInfos>) result);
            }
        }

        /**
         * Only the judge id from the bundle is used; the activity id in the same bundle is ignored
         * here.
         */
        public ActivityReviewInfos loadReviewInfos() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String judgeId = bundle.getString("judge_id");
            JudgeRemoteService judgeRemoteService = ProcessorFactory.getService(JudgeRemoteService.class);
            return judgeRemoteService.getReviewInfos(judgeId,"0");
        }
    }

    /**
     * 送花
     */
    static class GiftSendLoader extends  HTTPDataLoader<Void, JudgeDetailPresenter>{

        public GiftSendLoader(Context context, JudgeDetailPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendGift();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper result) {
            super.onLoadFinished(loader, result);
            if(getPresenter() != null){
                getPresenter().onGiftSent(loader, (EntityWrapper<Void>) result);
            }
        }

        public Void sendGift()throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String judgeId = bundle.getString("judge_id");
            JudgeRemoteService judgeRemoteService = ProcessorFactory.getService(JudgeRemoteService.class);
            // The service call returns nothing useful and the loader returns null, so onGiftSent
            // judges the result only from the HTTP code and status code.
            judgeRemoteService.endJudge(judgeId);
            return null;
        }
    }
}
