package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.mvp.presenter.BasePresenter;

public interface GamePresenter<V> extends BasePresenter<V> {
    boolean isPackageInstalled(String packageName);
    void openRankChart(AppInfo appInfo);
    boolean isAppInstalled(Object package_name);
    void onItemClick(AppInfo item);
}
