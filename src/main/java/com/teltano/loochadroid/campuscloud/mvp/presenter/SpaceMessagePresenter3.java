/*
 * Presenter contract set up through setActivityId and setType, and each of them takes a String.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface SpaceMessagePresenter3<V> extends BasePresenter<V> {
    void setActivityId(String activityId);
    void setType(String singerId);
}
