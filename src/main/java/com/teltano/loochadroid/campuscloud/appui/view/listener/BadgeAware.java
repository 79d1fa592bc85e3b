package com.teltano.loochadroid.campuscloud.appui.view.listener;

/**
 * A page of the main screen that follows its notice badges while it is shown.
 */
public interface BadgeAware {
    void onPageResume();

    void onPagePause();
}
