/*
 * Presenter contract for the small-classify view that adds nothing to BasePresenter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface SmallClassifyPresenter<V> extends BasePresenter<V> {
}
