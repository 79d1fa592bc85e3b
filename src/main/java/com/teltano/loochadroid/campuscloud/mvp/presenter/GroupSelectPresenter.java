package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.presenter.IPresenter;

public interface GroupSelectPresenter<V> extends IPresenter<FragmentActivity, V> {
    Object getGroupIds();
    void setGroupChecked(Object checked, CacheGroup group);
}
