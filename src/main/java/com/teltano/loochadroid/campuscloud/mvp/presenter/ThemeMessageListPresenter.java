/*
 * Presenter contract that handles view clicks by id and switches the list by a friends flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ThemeMessageListPresenter<V> extends BasePresenter<V> {
    void onViewClick(int viewId);
    void switchList(boolean friends);
}
