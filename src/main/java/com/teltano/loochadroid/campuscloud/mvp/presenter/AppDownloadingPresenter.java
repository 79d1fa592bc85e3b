/*
 * Declares a presenter bound to a plain Context. It is given an AppInfo and a GeoLocation through
 * setters, and can open the app.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Context;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.IPresenter;

public interface AppDownloadingPresenter<V> extends IPresenter<Context, V> {
    void openApp();
    void setAppInfo(AppInfo appInfo);
    void setLocation(GeoLocation location);
}
