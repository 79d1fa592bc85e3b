/*
 * A BasePresenter contract that exposes a String tag through getTag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface GroupSearchPresenter<V> extends BasePresenter<V> {
    String getTag();
}
