/*
 * Data-loading presenter contract for a subject waterfall that adds no methods.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.DataLoadingPresenter;

public interface WaterfallSubjectPresenter<V> extends DataLoadingPresenter<V> {
}
