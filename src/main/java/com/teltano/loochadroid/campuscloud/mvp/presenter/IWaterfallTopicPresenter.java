/*
 * Renames NetDataLoadingPresenter under another type and adds no method of its own.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;


public interface IWaterfallTopicPresenter<V> extends NetDataLoadingPresenter<V> {
}
