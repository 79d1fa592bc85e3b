package com.teltano.loochadroid.campuscloud.mvp.presenter;

/**
 * A waterfall presenter that loads from the server and the local store (AbstractWaterfallPresenter).
 */
public interface IWaterfallPresenter<T, V> extends WaterFallPresenter<T, V> {
}
