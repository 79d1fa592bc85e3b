/*
 * A BasePresenter contract that is given the CacheGroup whose members it handles.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.mvp.presenter.BasePresenter;

public interface GroupMembersPresenter<V> extends BasePresenter<V> {
    void setGroup(CacheGroup group);
}
