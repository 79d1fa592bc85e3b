/*
 * A BasePresenter contract that handles a click by the view's int id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface IGroupAnnouncePresenter<V> extends BasePresenter<V> {
    void onViewClick(int viewId);
}
