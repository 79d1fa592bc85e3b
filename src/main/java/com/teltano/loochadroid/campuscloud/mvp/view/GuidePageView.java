/*
 * Guide page screen that shows a GuidePage. It receives Picasso image callbacks (prepare, loaded
 * with its source, failed) and WebView page callbacks (started, finished, error). It also takes a
 * local flag and a nav-finished flag, and starts activities from an Intent.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import com.teltano.loochadroid.model.server.GuidePage;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.mvp.view.IView;

public interface GuidePageView extends IView {
    void onBitmapFailed(Drawable drawable);
    void onBitmapLoaded(Drawable drawable, Bitmap bitmap, Picasso.LoadedFrom from);
    void onPageFinished(WebView view, String url);
    void onPageStarted(WebView view, String url);
    void onPrepareLoad(Drawable drawable);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void setNavFinished(boolean navFinished);
    void startActivity(Intent intent);
    void setLocal(boolean local);
    void showPage(GuidePage guidePage);
}
