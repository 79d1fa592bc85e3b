/*
 * Shares the circle-detail presenter and view types but leaves showCircle and showMembers empty,
 * so data pushed to them is ignored. It only sets the layout_circle_translate content and attaches
 * a CircleDetailPresenter.
 */
package com.teltano.loochadroid.circle;

import android.os.Bundle;

import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.presenter.CircleDetailContract;
import com.teltano.loochadroid.circle.presenter.CircleDetailPresenter;
import com.teltano.loochadroid.circle.view.CircleDetailView;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.loochadroid.ui.ActSlidingFrame;

public class ActCircleDetailPre extends ActSlidingFrame<CircleDetailContract<CircleDetailView>> implements CircleDetailView {
    @Override
    public void showCircle(CommunityCache communityCache) {

    }

    @Override
    public void showMembers(GMembers gMembers) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses setContentView where the sibling activities use setBodyLayout.
        setContentView(R.layout.layout_circle_translate);
        setPresenter(new CircleDetailPresenter());
    }
}
