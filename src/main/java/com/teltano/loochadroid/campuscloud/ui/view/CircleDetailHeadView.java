/*
 * Changes the inherited header only through three overrides, and the constructors pass straight to
 * the parent.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SpaceMessageOperationPresenterImpl;
import android.util.AttributeSet;

import com.teltano.loochadroid.campuscloud.mvp.presenter.CircleDetailPresenterBase;

/**
 * Detail header for circles; uses the circle presenter and shows neither the author row nor the reward.
 */
public class CircleDetailHeadView extends SpaceBrowseDetailHeadView {
    public CircleDetailHeadView(Context context) {
        super(context);
    }

    public CircleDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CircleDetailPresenterBase createPresenter() {
        // The presenter handed back is the space message operation implementation, typed as
        // CircleDetailPresenterBase.
        return new SpaceMessageOperationPresenterImpl();
    }

    @Override
    public boolean showUserInfo() {
        return false;
    }

    @Override
    public boolean shouldShowRewardView() {
        return false;
    }
}
