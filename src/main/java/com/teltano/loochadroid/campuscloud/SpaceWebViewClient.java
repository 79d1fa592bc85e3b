package com.teltano.loochadroid.campuscloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltano.loochadroid.util.CampusActivityManager;

import java.lang.ref.WeakReference;

/**
 * Web view client of the app's web pages: http and https links load in the view, other schemes
 * (tel:, mailto:, market: ...) open in the app that handles them, and the page events go to the
 * host. The host is held weakly, so a web view that outlives its page does not keep it alive.
 */
public class SpaceWebViewClient<T extends CampusCloudCallback> extends WebViewClient {
    private WeakReference<T> callbackRef;

    public SpaceWebViewClient(T callback) {
        callbackRef = new WeakReference<T>(callback);
    }

    /**
     * For hosts that pass whether their videos may go full screen; full screen itself is handled
     * by the host's chrome client, so this client treats both alike.
     */
    public SpaceWebViewClient(T callback, boolean fullscreenEnabled) {
        // The full-screen flag is accepted and ignored.
        this(callback);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // No scheme (a relative link) and the web, file, script and about schemes stay in the
        // view, where returning false lets WebView load them.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the view's context start the activity even when that context is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can open the link, the failure is only printed. The link is still consumed, so
        // the view never tries to load it.
        try {
            CampusActivityManager.startActivityWithCheck(view.getContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Once the host is collected, page events are dropped.
        T callback = callbackRef.get();
        if (callback != null) {
            callback.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        T callback = callbackRef.get();
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        T callback = callbackRef.get();
        if (callback != null) {
            callback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
