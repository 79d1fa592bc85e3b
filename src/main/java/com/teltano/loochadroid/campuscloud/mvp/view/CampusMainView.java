/*
 * Declares the main campus screen's contract. It reports its current tab and whether the foot bar
 * is visible. It accepts refreshes for avatar, messages, network and plugin entries, Wi-Fi and
 * upload state, and page scroll and selection events with a SlideDirection.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.utils.SlideDirection;
import com.teltano.mvp.view.IView;

public interface CampusMainView extends IView {
    int getCurrentTabIndex();
    boolean isFootBarVisible();
    void onPopItemSelected(int index);
    void refreshAvatar();
    void onLoginSuccess();
    void refreshMessageState();
    void refreshNetworkState();
    void refreshPluginEntries();
    void setCampusWifiConnected(boolean connected);
    void updateUploadProgress(int status, int progress);
    void onPageScrolled(int position, int positionOffsetNum, float positionOffset, int positionOffsetPixels, SlideDirection slideDirection);
    void onPageSelected(int tabIndex, SlideDirection slideDirection);
    void onBackPressed();
}
