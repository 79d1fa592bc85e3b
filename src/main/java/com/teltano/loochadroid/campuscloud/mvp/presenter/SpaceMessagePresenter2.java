/*
 * Detail presenter that also exposes its data of type T through getData.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;


public interface SpaceMessagePresenter2<T, V> extends DetailPresenter<T, V> {
    T getData();
}
