/*
 * View contract for a web page container that exposes its non-video and video layouts and shows
 * controls, the current URL, loading state and progress.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.view.View;
import android.view.ViewGroup;

import com.teltano.mvp.view.BaseView;

public interface WebPageContainerView extends BaseView {
    View getNonVideoLayout();
    ViewGroup getVideoLayout();
    void setControlsVisible(boolean visible);
    void setCurrentUrl(String url);
    void setLoading(boolean loading);
    void setProgress(int percent);
}
