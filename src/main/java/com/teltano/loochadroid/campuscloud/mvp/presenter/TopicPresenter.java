package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface TopicPresenter<V> extends IPresenter<FragmentActivity, V> {
    Object getType();
    void onActionClick(Object action);
    void setType(int arg0);
}
