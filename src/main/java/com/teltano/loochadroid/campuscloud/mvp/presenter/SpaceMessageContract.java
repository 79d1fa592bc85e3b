/*
 * Detail presenter for a space message shown in a WebView: it takes the page start, finish and
 * error callbacks, can turn off auto-loading, opens comments and shows a message dialog by style.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.webkit.WebView;

public interface SpaceMessageContract<T, V> extends DetailPresenter<T, V> {
    void disableAutoLoad();
    void onPageFinished(WebView view, String url);
    void onPageStarted(WebView view, String url);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void openComment();
    void showMessageDialog(int style);
}
