package com.teltano.loochadroid.campuscloud.appui.view.listener;

/**
 * A page of the main screen that its holder can refresh; a page that follows neither event keeps
 * the defaults (never refreshing, nothing to start).
 */
public interface AppRefreshListener {
    /**
     * A page that refreshes returns true while its refresh runs.
     */
    default boolean isRefreshing() {
        return false;
    }

    default void startRefresh() {
    }
}
