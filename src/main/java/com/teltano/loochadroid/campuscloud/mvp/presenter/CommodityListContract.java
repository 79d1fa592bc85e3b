package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.IPresenter;

public interface CommodityListContract<V> extends IPresenter<FragmentActivity, V> {
    Object doNetDataLoadingTask();
    void onNetDataLoadFinished(EntityWrapper<Object> result);
    void onTabSelected(Object tabItem);
}
