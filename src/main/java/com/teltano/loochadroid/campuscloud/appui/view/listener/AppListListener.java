package com.teltano.loochadroid.campuscloud.appui.view.listener;

/**
 * A list page of the main screen whose background the page holder sets.
 */
public interface AppListListener {
    /**
     * The colour comes from the page holder, not from the page.
     */
    void setBackground(int color);
}
