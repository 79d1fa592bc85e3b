package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface AppListView extends IView {
    void showAppInfos(List<AppInfo> datas);
    void showCount(int size);
    void showApps(List apps);
    void showEmpty(String arg0);
    void showTitle(int my_university_study_cloud);
    String getPageId();
}
