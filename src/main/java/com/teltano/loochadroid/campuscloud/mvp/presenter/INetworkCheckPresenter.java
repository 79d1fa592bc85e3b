package com.teltano.loochadroid.campuscloud.mvp.presenter;

/**
 * The network check: web, file and wifi servers, and the login.
 */
public interface INetworkCheckPresenter<V> extends NetworkTestPresenter<V> {
    /**
     * Adds only a title string to NetworkTestPresenter.
     */
    String getTitle();
}
