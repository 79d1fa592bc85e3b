package com.teltano.loochadroid.campuscloud.mvp.presenter;

/**
 * The presenter of a waterfall of posts.
 */
public interface WaterfallPresenter<T, V> extends IWaterfallPresenter<T, V> {
}
