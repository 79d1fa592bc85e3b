/*
 * Presenter contract for an activity search view, which receives a key through search.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface SearchActivitiesPresenter<V> extends BasePresenter<V> {
    void search(String key);
}
