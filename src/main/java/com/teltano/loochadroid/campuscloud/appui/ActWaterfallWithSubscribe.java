/*
 * Waterfall screen that keeps the subscription button; clicks go to
 * WaterfallSubscribePresenterImpl, which can call hideSubscription to remove it.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.view.View;

import com.teltano.loochadroid.campuscloud.mvp.view.WaterfallSubscribeView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterfallSubscribePresenter;
import com.teltano.mvp.presenter.DataLoadingPresenter;

public class ActWaterfallWithSubscribe extends  ActWaterfallBase implements View.OnClickListener,WaterfallSubscribeView{
    @Override
    public void onClick(View v) {
        ((WaterfallSubscribePresenter) getPresenter()).onViewClick(v);
    }

    @Override
    protected DataLoadingPresenter createPresenter() {
        return createSubscribePresenter();
    }

    protected WaterfallSubscribePresenter<WaterfallSubscribeView> createSubscribePresenter(){
        return new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WaterfallSubscribePresenterImpl();
    }

    @Override
    public void hideSubscription() {
        // GONE also frees the button's space in the title bar.
        subscriptionView.setVisibility(View.GONE);
    }
}
