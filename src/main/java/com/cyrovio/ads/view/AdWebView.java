/*
 * Shows an HTML ad in a WebView. loadMaterial URL-decodes the material and loads it as text/html
 * with JavaScript enabled, and the web client reports onAdLoaded or onAdError to the listener.
 * Touches are consumed and turned into onAdClick without reaching the page.
 */
package com.cyrovio.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrovio.ads.listener.AdEventListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.DensityUtil;

import java.net.URLDecoder;

public class AdWebView extends WebView {
	/**
	 * Set by loadMaterial and cleared by onReceivedError; onPageFinished reports success only
	 * while it is true.
	 */
	private boolean loadSucceeded = true;
	private AdEventListener listener = null;

	@SuppressWarnings("deprecation")
	public AdWebView(Context context) {
		super(context);
		init();
	}

	private void init() {
		configureWebSettings();
		setWebClients();
		this.setPadding(0, 0, 0, 0);
		initTouchSlop();
	}

	private void configureWebSettings() {
		this.getSettings().setDefaultTextEncodingName("UTF-8");
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.getSettings().setSupportZoom(false);
		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setLoadWithOverviewMode(true);
		this.getSettings().setLoadsImagesAutomatically(true);
		this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		this.getSettings().setAllowFileAccess(true);

		this.setScrollbarFadingEnabled(true);

		// Low density gives CLOSE, medium gives MEDIUM and high gives FAR; any other density keeps
		// MEDIUM.
		int densityDPI = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (densityDPI) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		this.setInitialScale(0);
		this.getSettings().setDefaultZoom(zoomDensity);
	}

	private void setWebClients() {
		this.setWebViewClient(new AdWebViewClient());
		this.setWebChromeClient(new AdWebChromeClient());
	}

	/**
	 * Outside touch listeners are ignored; clicks reach the listener only through
	 * dispatchTouchEvent.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// 禁掉setOnTouchListener
	}

	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	private class AdWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Clears the failed page. loadSucceeded stays false until the next loadMaterial, so
			// onAdLoaded is suppressed for the failed load.
			view.loadUrl("");
			LogUtil.log("Ad material load error:" + description);
			loadSucceeded = false;
			if (listener != null)
				listener.onAdError(errorCode, description);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading any URL the page navigates to, so
			// links and redirects inside the ad go nowhere.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (listener != null && loadSucceeded)
			{
				listener.onAdLoaded();
			}
		}
	}

	private class AdWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
	
	public void loadMaterial(String material) {
		LogUtil.log("加载web地址");
		// Reset before each load so an error from an earlier load does not suppress onAdLoaded for
		// this one.
		loadSucceeded = true;
		try {
			// A malformed escape makes decode throw, which is only logged, so nothing loads and
			// the listener is not called.
			this.loadDataWithBaseURL(null, URLDecoder.decode(material,"UTF-8"), "text/html", "UTF-8", null);
		} catch (Exception e) {
			LogUtil.log("material text format is wrong");
		}
	}

	private float downX = 0, downY = 0;
	private float touchSlop = 5;
	private boolean moved = false;
	private long downTime = 0;
	private final int clickTimeout = 1500;

	private void initTouchSlop() {
		touchSlop = DensityUtil.dip2px(getContext(), touchSlop);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();
			if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
				moved = true;
			} else {
				moved = false;
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (moved || System.currentTimeMillis() - downTime > clickTimeout) {
				break;
			}
			if (listener != null) {
				listener.onAdClick();
			}
		default:
			break;
		}
		return true;
	}
}
