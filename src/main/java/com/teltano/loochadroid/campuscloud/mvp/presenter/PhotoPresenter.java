/*
 * A BasePresenter contract with no methods of its own.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface PhotoPresenter<V> extends BasePresenter<V> {
}
