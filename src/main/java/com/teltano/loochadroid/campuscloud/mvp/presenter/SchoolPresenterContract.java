/*
 * Presenter contract that receives switch taps identified by the tapped view's id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface SchoolPresenterContract<V> extends BasePresenter<V> {
    void onSwitchClick(int viewId);
}
