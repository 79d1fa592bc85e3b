/*
 * A BasePresenter contract for paged lists that loads a page by number and handles clicks by view
 * id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ListPresenter<V> extends BasePresenter<V> {
    void loadPage(int page);
    void onViewClicked(int viewId);
}
