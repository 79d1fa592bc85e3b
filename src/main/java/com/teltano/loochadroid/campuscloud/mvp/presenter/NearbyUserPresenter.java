package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface NearbyUserPresenter<V> extends BasePresenter<V> {
    void onGenderChanged(int genderId);
    void openSelector();
}
