/*
 * Two static steps bracket a web view's life: setup applies the settings, the user agent suffix,
 * the clients, the download listener and the JavaScript object under JS_INTERFACE_NAME; release
 * removes that bridge and destroys the view. The shared constant makes sure the bridge removed in
 * release is the one that setup added. Both methods ignore a null view.
 */
package com.teltano.loochadroid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltano.loochadroid.utils.ClientInfo;

/**
 * Sets a web view up the way the app's pages need it: JavaScript, DOM storage, pages fitted to
 * the width, zoom without the buttons, the app's mark in the user agent, the given clients, the
 * download listener, and the app's JavaScript bridge under the name "mobile_Android". A software
 * layer is used when asked (pages that flicker with the hardware one).
 */
public class WebViewHelper {

	/** The name pages call the app's JavaScript bridge by. */
	public static final String JS_INTERFACE_NAME = "mobile_Android";

	/**
	 * Only static methods; the class is not meant to be instantiated.
	 */
	private WebViewHelper() {
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
	public static void setup(Context context, WebView webView, boolean softwareLayer, WebViewClient client,
			WebChromeClient chromeClient, DownloadListener downloadListener, Object jsInterface) {
		if (webView == null) {
			return;
		}
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setDomStorageEnabled(true);
		s.setGeolocationEnabled(true);
		s.setBuiltInZoomControls(true);
		s.setDisplayZoomControls(false);
		s.setAllowFileAccess(true);
		s.setLoadsImagesAutomatically(true);
		s.setDatabaseEnabled(true);
		String ua = s.getUserAgentString();
		// A null user agent is treated as empty so the suffix can still be added.
		if (ua == null) {
			ua = "";
		}
		// The contains check keeps the suffix from being added twice when the same view is set up
		// again.
		if (ClientInfo.userAgentSuffix != null && !ua.contains(ClientInfo.userAgentSuffix)) {
			s.setUserAgentString(ua + " " + ClientInfo.userAgentSuffix);
		}
		if (softwareLayer) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// setMixedContentMode exists only from API 21; older versions keep their default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Default clients replace nulls, so a view set up again never keeps a client from an
		// earlier use, and links open inside the view.
		webView.setWebViewClient(client != null ? client : new WebViewClient());
		webView.setWebChromeClient(chromeClient != null ? chromeClient : new WebChromeClient());
		if (downloadListener != null) {
			webView.setDownloadListener(downloadListener);
		}
		if (jsInterface != null) {
			webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
		}
	}

	/** Stops the page and frees the web view (it is taken out of its parent first). */
	public static void release(WebView webView) {
		if (webView == null) {
			return;
		}
		// The view is taken out of its parent before destroy is called, and it must not be used
		// after destroy.
		webView.stopLoading();
		webView.removeJavascriptInterface(JS_INTERFACE_NAME);
		if (webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.setWebChromeClient(null);
		// A plain new client rather than null, so the about:blank load below does not reach the
		// caller's client.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("about:blank");
		webView.destroy();
	}
}
