/*
 * Declares a FragmentActivity presenter with the same setters and openApp as the downloading
 * presenter, plus a link getter. It adds download callbacks keyed by url: start, int progress,
 * failure with its Exception, and completion with the last File, which returns a boolean.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.IPresenter;
import java.io.File;

public interface AppLaunchContract<V> extends IPresenter<FragmentActivity, V> {
    String getLink();
    boolean onDownloadComplete(String url, File lastFile);
    void onDownloadFailed(String url, Exception exp);
    void onDownloadProgress(String url, int progress);
    void onDownloadStart(String url);
    void openApp();
    void setAppInfo(AppInfo appInfo);
    void setLocation(GeoLocation location);
}
