package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.campuscloud.mvp.view.WaterfallSubjectView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterfallSubjectPresenter;
import com.teltano.mvp.presenter.base.BasePresenter2;

/**
 * The presenter of a news type's waterfall page: the waterfall loads its posts itself, as a
 * sub-presenter of this one.
 */
public class WaterfallSubjectPresenterImpl extends BasePresenter2<WaterfallSubjectView> implements WaterfallSubjectPresenter<WaterfallSubjectView> {
}
