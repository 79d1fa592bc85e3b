/*
 * Adds to DetailView the calls a web message page is driven by: load progress, loading and web
 * view visibility, and access to the WebView, the non-video content and the video region.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The head of a web message's page: the message's web page with its loading state and the layer a
 * full screen video goes to.
 */
public interface WebSpaceMessageView<T> extends DetailView<T> {
    void setLoadingProgress(int progress);
    void setLoadingVisible(boolean visible);
    void setWebViewVisible(boolean visible);
    View getNonVideoView();
    ViewGroup getVideoRegionView();
    WebView getWebView();
}
