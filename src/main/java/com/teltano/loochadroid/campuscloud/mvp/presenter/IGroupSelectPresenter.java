package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.presenter.BasePresenter;

public interface IGroupSelectPresenter<V> extends BasePresenter<V> {
    void onGroupSelected(CacheGroup cacheGroup);
}
