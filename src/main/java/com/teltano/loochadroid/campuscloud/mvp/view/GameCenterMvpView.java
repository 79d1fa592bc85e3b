/*
 * View contract for a list of AppInfo shown by type, which also reports whether a refresh is
 * running and can start one.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface GameCenterMvpView extends BaseView {
    boolean isRefreshing();
    void refreshData();
    void showApps(List<AppInfo> appInfos, String type);
}
