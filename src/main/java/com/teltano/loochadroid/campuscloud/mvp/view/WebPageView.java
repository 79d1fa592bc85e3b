/*
 * Container contract extended with its WebView and a settable title.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.webkit.WebView;

public interface WebPageView extends WebPageContainerView {
    WebView getWebView();
    void setTitle(String title);
}
