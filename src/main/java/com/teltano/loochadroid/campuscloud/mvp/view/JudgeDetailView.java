/*
 * Shows a judge's detail page; the presenter hands over the judge info and the review infos in two
 * separate calls.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;
import com.teltano.mvp.view.IView;

public interface JudgeDetailView extends IView {
    void showJudgeInfo(ActivityJudgeInfo judgeInfo);
    void showReviewInfos(ActivityReviewInfos reviewInfos);
}
