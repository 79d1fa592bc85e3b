package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ThemeTopicContract<V> extends BasePresenter<V> {
    int getType();
    void onActionClick(int buttonID);
    void setType(int type);
}
