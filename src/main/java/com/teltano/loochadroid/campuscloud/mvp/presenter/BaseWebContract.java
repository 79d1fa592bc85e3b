/*
 * Declares a FragmentActivity presenter that receives WebView page start, finish and error
 * callbacks. It also sets up fullscreen video for a WebView, with a boolean space flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import com.teltano.mvp.presenter.IPresenter;

public interface BaseWebContract<V> extends IPresenter<FragmentActivity, V> {
    void onPageFinished(WebView view, String url);
    void onPageStarted(WebView view, String url);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void setupFullscreenVideo(WebView webView, boolean space);
}
