package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

/**
 * The presenter of the group member page (ActGroupMemberList): lists the members and searches them.
 */
public interface GroupMemberListPresenter<V> extends BasePresenter<V> {
    /**
     * Returns nothing, so whatever it finds is not handed back to the caller.
     */
    void search(String key);
}
