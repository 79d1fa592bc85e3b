package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface NetworkTestPresenter<V> extends IPresenter<FragmentActivity, V> {
    Object getErrorMessage();
    void startTest();
}
