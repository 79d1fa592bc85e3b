package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface ITucaoPublishPresenter<V> extends IPresenter<FragmentActivity, V> {
    void publish(boolean anonymity, List<Object> elements);
}
