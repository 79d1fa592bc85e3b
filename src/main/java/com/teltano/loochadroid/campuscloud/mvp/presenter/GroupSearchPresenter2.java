/*
 * A BasePresenter contract that searches groups by a query string.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface GroupSearchPresenter2<V> extends BasePresenter<V> {
    void searchGroups(String query);
}
