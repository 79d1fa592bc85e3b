package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.mvp.presenter.IPresenter;

public interface MemeUserPresenter<V> extends IPresenter<FragmentActivity, V> {
    void loadMore();
    void onUserClick(String type, CacheUser cacheUser);
}
