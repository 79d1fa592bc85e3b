package com.teltano.loochadroid.campuscloud.mvp.presenter;


/**
 * Adds nothing to DetailPresenter and keeps the same T and V.
 */
public interface DetailPresenter2<T, V> extends DetailPresenter<T, V> {
}
