/*
 * Campus page callbacks: tab type and enabled queries by position, refresh start and end, load
 * more, tab reset and scroll, a meme guide, and statistic listener registration and removal.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.BaseView;

public interface CampusPageView extends BaseView {
    int getTabViewType(int position);
    boolean isTabEnabled(int position);
    void onLoadMore();
    void onRefreshEnd();
    void onRefreshStart();
    void onTabReset(int position);
    void onTabScrolled(int dx);
    void registerStatisticListener();
    void showMemeGuide();
    void unregisterStatisticListener();
}
