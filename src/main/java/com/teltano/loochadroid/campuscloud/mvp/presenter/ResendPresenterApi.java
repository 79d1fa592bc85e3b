package com.teltano.loochadroid.campuscloud.mvp.presenter;

public interface ResendPresenterApi {
    void start();
}
