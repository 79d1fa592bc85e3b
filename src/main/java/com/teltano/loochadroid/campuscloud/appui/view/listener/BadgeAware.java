package com.teltano.loochadroid.campuscloud.appui.view.listener;

/**
 * A page of the main screen that follows its notice badges while it is shown; it implements the
 * events it follows.
 */
public interface BadgeAware {
    /**
     * These are called as the page is shown and hidden; by default nothing happens.
     */
    default void onPageResume() {
    }

    default void onPagePause() {
    }
}
