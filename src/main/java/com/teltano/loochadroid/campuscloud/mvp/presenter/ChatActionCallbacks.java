/*
 * A BasePresenter contract for view V that declares no methods of its own.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ChatActionCallbacks<V> extends BasePresenter<V> {
}
