package com.teltano.loochadroid.campuscloud.appui.view.listener;

/**
 * A page of the main screen that its holder can refresh.
 */
public interface AppRefreshListener {
    boolean isRefreshing();

    void startRefresh();
}
