package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.cachebean.TelecomWifiChkResult;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.IPresenter;

public interface IWifiCheckPresenter<V> extends IPresenter<FragmentActivity, V> {
    String getErrorMessage();
    void onAuthFinished(Loader<EntityWrapper<TelecomWifiChkResult>> loader, EntityWrapper<TelecomWifiChkResult> entityWrapper, Object o);
    void startCheck();
}
