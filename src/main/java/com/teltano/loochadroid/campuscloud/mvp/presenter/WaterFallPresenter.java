package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

/**
 * The presenter of a waterfall layout (WaterFallBaseNew): pages items of type T into its view.
 */
public interface WaterFallPresenter<T, V> extends BasePresenter<V> {
}
