/*
 * Presenter contract for a school list view that takes search text through searchNews.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface SchoolListPresenter<V> extends BasePresenter<V> {
    void searchNews(String text);
}
