/*
 * Drives one app entry's tap. openApp starts the installed package when the package manager gives
 * a launch intent. Otherwise it downloads appInfo.link through the shared CacheDownloader, with
 * this presenter as the listener. The downloader's start, progress, complete and failed callbacks
 * each post their view work to the UI handler, and completion then starts the package installer
 * for the file. The downloading flag, shared by openApp and the callbacks, keeps a second tap from
 * starting another download. Until setAppInfo has been called, a tap does nothing.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.presenter.AppDownloadingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.IAppDownloadingView;
import com.teltano.loochadroid.http.download.CacheDownloadListener;
import com.teltano.loochadroid.http.download.CacheDownloader;
import com.teltano.loochadroid.model.server.campus.AppInfo;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.photo.BasePresenter;

import java.io.File;

/**
 * An app entry: a tap opens the app when it is installed, else downloads its package with the
 * progress on the entry and then offers to install it.
 */
public class AppDownloadingPresenterImpl extends BasePresenter<Context, IAppDownloadingView>
        implements AppDownloadingPresenter<IAppDownloadingView>, CacheDownloadListener<File> {
    private AppInfo appInfo;
    private GeoLocation location;
    /**
     * Set when a download starts and cleared only in onDownloadComplete and onDownloadFailed;
     * while it is true, openApp ignores taps.
     */
    private boolean downloading;

    @Override
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    @Override
    public void openApp() {
        // Without app info there is nothing to open or download, and a download in flight swallows
        // repeat taps.
        if (appInfo == null || downloading) {
            return;
        }
        // An empty package name skips the lookup and goes to the link; a package that is not
        // installed also gives null here.
        Intent launch = TextUtils.isEmpty(appInfo.package_name) ? null
                : getContext().getPackageManager().getLaunchIntentForPackage(appInfo.package_name);
        if (launch != null) {
            CampusActivityManager.startActivityWithCheck(getContext(), launch);
        } else if (!TextUtils.isEmpty(appInfo.link)) {
            // Raised before the call, so a callback that clears it during download is not
            // overwritten afterwards.
            downloading = true;
            CacheDownloader.getInstance().download(appInfo.link, this);
        }
    }

    @Override
    public void onDownloadStart(String url) {
        // The bar starts empty, at 0 of 100.
        showProgress(0);
    }

    @Override
    public void onDownloadProgress(String url, int percent) {
        showProgress(percent);
    }

    /**
     * The update is posted to the UI handler rather than run on the callback's thread; the view is
     * checked inside the runnable because it may be gone by the time the runnable runs.
     */
    private void showProgress(final int percent) {
        getUI().post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    // percent is passed as-is against a maximum of 100, e.g. 42 shows as 42 of
                    // 100.
                    getView().showProgress(percent, 100);
                }
            }
        });
    }

    @Override
    public boolean onDownloadComplete(String url, final File file) {
        // Cleared at once so a tap after completion can open or download again.
        downloading = false;
        getUI().post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().hideProgress(0);
                }
                // The installer starts even when the view is gone, since it needs only the
                // context; FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an
                // activity.
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The Android package MIME type makes the system offer the package installer for
                // the file.
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                CampusActivityManager.startActivityWithCheck(getContext(), install);
            }
        });
        return false;
    }

    @Override
    public void onDownloadFailed(String url, Exception e) {
        // Cleared so that the next tap tries the download again.
        downloading = false;
        getUI().post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().hideProgress(1);
                }
            }
        });
    }
}
