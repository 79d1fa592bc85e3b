/*
 * Waterfall screen for a subject, with the subscription button hidden and data from
 * WaterfallSubjectPresenterImpl.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.campuscloud.mvp.view.WaterfallSubjectView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterfallSubjectPresenter;
import com.teltano.mvp.presenter.DataLoadingPresenter;

public class ActWaterfallSubject extends ActWaterfallBase implements View.OnClickListener,WaterfallSubjectView{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Safe only after the base onCreate, which looked up subscriptionView.
        subscriptionView.setVisibility(View.GONE);
    }

    @Override
    protected DataLoadingPresenter createPresenter() {
        return createSubjectPresenter();
    }

    protected WaterfallSubjectPresenter<WaterfallSubjectView> createSubjectPresenter(){
        return new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WaterfallSubjectPresenterImpl();
    }

}
