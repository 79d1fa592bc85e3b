package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface IWaterfallPresenter<T, V> extends BasePresenter<V> {
}
