/*
 * Callbacks for an app launch screen's download state and its two untyped progress values.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface AppLaunchView extends IView {
    void setDownloadState(int arg0);
    void updateProgress(Object arg1, Object arg2);
}
