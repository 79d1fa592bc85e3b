/*
 * A BasePresenter contract that checks, by package name, whether an app is installed, and opens
 * either an AppInfo's app or its ranking.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.mvp.presenter.BasePresenter;

public interface GamePresenter<V> extends BasePresenter<V> {
    boolean isAppInstalled(String packageName);
    void openRanking(AppInfo appInfo);
    void openApp(AppInfo item);
}
