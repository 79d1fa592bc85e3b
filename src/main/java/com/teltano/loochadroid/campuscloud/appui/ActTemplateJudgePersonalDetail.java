/*
 * Shows a judge's details and review count, filled by the presenter through showJudgeInfo and
 * showReviewInfos. Both buttons pass their view id to the presenter's onOptionClick, which tells
 * them apart.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.JudgeDetailContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.JudgeDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.JudgeDetailView;
import com.teltano.loochadroid.model.server.campus.ActivityJudgeInfo;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfos;

/**
 * A judge ("judge_id") of a campus activity ("activity_id"): the judge's details and reviews, with
 * the judge's comments and the flowers to send.
 */
public class ActTemplateJudgePersonalDetail extends ActSlidingBase<JudgeDetailContract<JudgeDetailView>> implements JudgeDetailView, View.OnClickListener {
    /**
     * The inflated body; all field lookups go through it.
     */
    private View body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.str_judge_detail));
        body = setBodyLayout(R.layout.layout_template_judge_personal_detail);
        // Both buttons share this listener and are told apart only by id.
        body.findViewById(R.id.id_all).setOnClickListener(this);
        body.findViewById(R.id.id_send).setOnClickListener(this);
        setPresenter(new JudgeDetailPresenter());
    }

    @Override
    public void onClick(View v) {
        getPresenter().onOptionClick(v.getId());
    }

    @Override
    public void showJudgeInfo(ActivityJudgeInfo judgeInfo) {
        ((TextView) body.findViewById(R.id.id_name)).setText(judgeInfo.name);
        ((TextView) body.findViewById(R.id.id_work)).setText(judgeInfo.job);
        ((TextView) body.findViewById(R.id.id_content)).setText(judgeInfo.desc);
    }

    @Override
    public void showReviewInfos(ActivityReviewInfos reviewInfos) {
        ((TextView) body.findViewById(R.id.id_count)).setText(String.valueOf(reviewInfos == null ? 0 : reviewInfos.getList().size()));
    }
}
