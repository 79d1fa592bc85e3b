package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface GroupMemberListPresenterImpl<V> extends BasePresenter<V> {
    void searchMembers(String key);
}
