/*
 * A WebView page. The presenter loads URLs, sets the progress and the refreshing state, shows
 * cover info, and reaches the WebView and an extra view and container.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.mvp.view.BaseView;

public interface ManView extends BaseView {
    ViewGroup getExtraContainer();
    View getExtraView();
    WebView getWebView();
    void loadUrl(String url);
    void onActionSelected(int action);
    void setRefreshing(boolean refreshing);
    void showCoverInfo(CoverInfo info);
    void updateProgress(int value);
}
