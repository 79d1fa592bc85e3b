package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ClassGroupSpacePresenter<V> extends BasePresenter<V> {
    void openVoteDetail(String activityId);
    void publishActivity();
}
