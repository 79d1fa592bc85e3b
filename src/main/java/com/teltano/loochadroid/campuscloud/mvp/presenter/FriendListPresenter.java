package com.teltano.loochadroid.campuscloud.mvp.presenter;

/**
 * The presenter of the friends tab: the friend list and the entries above it.
 */
public interface FriendListPresenter<V> extends FriendListContract<V> {
    /**
     * Adds view-id clicks on top of FriendListContract.
     */
    void onViewClick(int viewId);
}
