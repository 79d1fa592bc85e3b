package com.teltano.loochadroid.campuscloud.appui;

/**
 * Hears the anonymous chat views: each reports an action by its own view id (a gender picked on
 * the introduction page, the progress page closed).
 */
public interface AnonymousActionListener {
    /**
     * Listeners compare viewId with the ids of the anonymous chat layouts.
     */
    void onViewIdAction(int viewId);
}
