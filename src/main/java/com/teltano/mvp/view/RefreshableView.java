package com.teltano.mvp.view;

/**
 * A list view with pull to refresh and load more: told when a refresh or a next page finished, so
 * it stops its loading state.
 */
public interface RefreshableView {
    void onRefreshCompleted();

    /**
     * Called when the next page has finished loading, so the view leaves its load-more state.
     */
    void onLoadCompleted();
}
