/*
 * Adds no methods to DetailPresenter; it only gives signature detail screens their own presenter
 * type.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;


public interface SignatureDetailPresenter<T, V> extends DetailPresenter<T, V> {
}
