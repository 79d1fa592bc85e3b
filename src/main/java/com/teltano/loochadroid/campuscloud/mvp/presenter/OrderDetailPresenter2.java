package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.teltano.mvp.presenter.IPresenter;

public interface OrderDetailPresenter2<V> extends IPresenter<FragmentActivity, V> {
    void onClick(View v);
}
