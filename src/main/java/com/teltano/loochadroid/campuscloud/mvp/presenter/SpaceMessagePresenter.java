/*
 * Detail presenter over data type T that adds nothing to DetailPresenter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;


public interface SpaceMessagePresenter<T, V> extends DetailPresenter<T, V> {
}
