package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.mvp.presenter.BasePresenter;

public interface IActivityAdvertisePresenter<V> extends BasePresenter<V> {
    void openActivityCluster(String level, boolean bSwitch);
    void openGroupPage(CacheActivityNewInfo info);
}
