package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ActivityNewsContract<V> extends BasePresenter<V> {
    void setActivityId(String activityId);
}
