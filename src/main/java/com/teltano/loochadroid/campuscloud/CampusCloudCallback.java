package com.teltano.loochadroid.campuscloud;

import android.webkit.WebView;

/**
 * What a web page host hears from its SpaceWebViewClient: a page starting, finishing or failing
 * to load.
 */
public interface CampusCloudCallback {
    void onPageStarted(WebView view, String url);

    void onPageFinished(WebView view, String url);

    /**
     * Gets the error arguments exactly as this client received them.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
