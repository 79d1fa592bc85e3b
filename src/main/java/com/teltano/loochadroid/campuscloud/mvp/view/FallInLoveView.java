/*
 * Match screen: shows a loading view and refreshes its avatar, ends loading with whether a lover
 * was found, shows lovers and a state code, and handles back.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface FallInLoveView extends IView {
    void finishLoading(boolean hasLover);
    void refreshLoadingAvatar(boolean needRefreshView);
    void showLoadingView();
    void showLovers(List<FirstSightLover> sightLovers);
    void showState(int state);
    String getPageId();
    void onBackPressed();
}
