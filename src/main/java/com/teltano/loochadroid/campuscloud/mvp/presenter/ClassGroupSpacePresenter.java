/*
 * A BasePresenter contract that opens an item by its String activityId and starts posting a
 * message.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ClassGroupSpacePresenter<V> extends BasePresenter<V> {
    void openActivity(String activityId);
    void postMessage();
}
