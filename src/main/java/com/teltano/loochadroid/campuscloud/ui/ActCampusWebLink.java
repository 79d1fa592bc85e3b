/*
 * Shows a web page in a WebView for the URL passed in the launching Intent under "url".
 * initControl inflates the layout once; inflateLayout finds the WebView in it, or creates one, and
 * configures it; the URL is then loaded unless loading is blocked. The loadBlocked flag is read
 * and written under a lock on the activity. onDestroy sets it so that a later restore does not
 * load into a torn-down view. ProgressChromeClient feeds load progress to the loading bar, which
 * the page-finished and error callbacks hide, and downloads are handed to another app through an
 * ACTION_VIEW intent.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusCloudCallback;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.SpaceWebViewClient;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.JScriptObjectInterface;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.lang.ref.WeakReference;

/**
 * 共用的WEB页面
 */
public class ActCampusWebLink extends ActCampusThirdParent implements CampusCloudCallback {

	/**
	 * Inflated only once. onDestroy and inflateLayout cast it to ViewGroup, so the layout root
	 * must be a ViewGroup.
	 */
	protected View rootView;
	protected WebView webView;

	private ProgressBar loadingBar;
	/**
	 * Set to true in onDestroy; initControl and onRestoreInstanceState skip loading while it is
	 * true.
	 */
	private boolean loadBlocked = false;
	private String url;

	/**
	 * 登录后只清除一次WEB页面缓存，清除标记存于共用的SharedPreferences
	 */
	private void clearWebCacheOnce() {
		// Runs only for a logged-in user. The shared preference acts as a one-time flag: the first
		// call reads 0, clears the cache and writes 1, and later calls read 1 and skip.
		if (LoochaCookie.isLoginPass())
        if (PreferenceUtil.getInt(ActCampusWebLink.this, "key_webview_cache_clear", CampusSettings.prefsName, 0) < 1) {
            LogUtil2.log("WebView", "clear cache");
            webView.clearCache(true);
            PreferenceUtil.putInt(ActCampusWebLink.this, "key_webview_cache_clear", 1, CampusSettings.prefsName);
        }
	}

	@Override
	protected void initControl() {
		super.initControl();
		// Keeps the layout from being inflated and attached again if initControl runs more than
		// once.
		if (rootView == null) {
			inflateLayout();
			setBodyView(rootView);
		}
		if (!isLoadBlocked()) {
			url = getUrl();
			webView.loadUrl(url);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void configureWebView(WebView webView) {
		webView.setBackgroundColor(Color.parseColor("#f6f6f6"));
		WebSettings webSettings = webView.getSettings();
        // setDisplayZoomControls is only available from Honeycomb on, so older versions keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCachePath("/data/data/" + getPackageName() + "/cache_path/");
		webSettings.setAppCacheEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSavePassword(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
        // The app's suffix is appended after the default user agent, separated by a space, so the
        // stock agent text stays intact.
        String ua = webSettings.getUserAgentString() + " ";
        webSettings.setUserAgentString(ua + ClientInfo.userAgentSuffix);
        LogUtil2.info("setUserAgentString", ua, ClientInfo.userAgentSuffix);
		// createJsInterface reads the webView field. inflateLayout assigns that field before
		// calling this method, so the interface is bound to the same view being configured.
		webView.addJavascriptInterface(createJsInterface(), "mobile_Android");
		webView.setWebViewClient(new SpaceWebViewClient<ActCampusWebLink>(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setDownloadListener(new DownloadStarter());
		// 有网络时用默认缓存策略，无网络时优先使用缓存
		if (NetworkUtil.isNetworkAvailable(this))
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		else
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// clearWebCacheOnce clears the cache through the webView field, not through the parameter.
		clearWebCacheOnce();
	}

	/**
	 * Protected so that subclasses can react to load progress; progress values come from
	 * ProgressChromeClient.
	 */
	protected void updateProgress(WebView webView, int progress) {
		loadingBar.setProgress(progress);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// On a load error only the bar is hidden; the WebView keeps whatever it shows.
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url) {

	}

	/**
	 * Synchronized on the activity, matching isLoadBlocked.
	 */
	public void setLoadBlocked(boolean value) {
		synchronized (this) {
			loadBlocked = value;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		loadingBar.setVisibility(View.GONE);
	}

	public String getUrl() {
		// Returns null when the launching Intent has no "url" extra.
		return getIntent().getStringExtra("url");
	}

	@Override
	protected void onDestroy() {
		// Loading is blocked first so nothing reloads during teardown. The view is stopped,
		// blanked and cleared, then detached from rootView before destroy(). Any exception is
		// printed and swallowed, so super.onDestroy still runs.
		try {
			if (webView != null) {
				setLoadBlocked(true);
				webView.removeAllViews();
				webView.setVisibility(View.GONE);
				webView.stopLoading();
				webView.clearFormData();
				webView.clearAnimation();
				webView.clearDisappearingChildren();
				webView.clearView();
				webView.loadUrl("about:blank");
				webView.clearHistory();
				webView.destroyDrawingCache();
				webView.freeMemory();
				((ViewGroup) rootView).removeView(webView);
				webView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Null when no URL was saved, because onSaveInstanceState writes the key only for a
		// non-null url.
		url = savedInstanceState.getString("url");
		// webView is null when onRestoreInstanceState runs before initControl has inflated the
		// layout.
		if (!isLoadBlocked() && webView != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (url != null) {
			outState.putString("url", url);
		}
	}

	public boolean isLoadBlocked() {
		synchronized (this) {
			return loadBlocked;
		}
	}

	protected View inflateLayout() {
		// Inflated without a parent; initControl attaches the result through setBodyView.
		rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.id_ranking_web_loading);
		webView = (WebView) rootView.findViewById(R.id.id_ranking_web_linked);
		// When the layout has no WebView with this id, one is built on the application context and
		// inserted at index 0. That makes it the first child, drawn behind the other children such
		// as the loading bar.
		if (webView == null) {
			webView = new WebView(this.getApplicationContext());
			configureWebView(webView);
            webView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) rootView).addView(webView, 0, layoutParams);
		}else{
			configureWebView(webView);
		}
		return rootView;
	}

	/**
	 * Subclasses may override this, but the layout must contain the loading bar id, because
	 * loadingBar is used without a null check.
	 */
	public int getLayoutId() {
		return R.layout.layout_campus_web_control;
	}

	protected JScriptObjectInterface createJsInterface() {
		return new JScriptObjectInterface(this, webView, isJsInterfaceEnabled());
	}

	/**
	 * Passed to JScriptObjectInterface as its enabled flag; subclasses override this to return
	 * true.
	 */
	protected boolean isJsInterfaceEnabled() {
		return false;
	}

	/**
	 * Holds the activity only through a WeakReference, so the WebView's client does not keep a
	 * destroyed activity alive. Exceptions from updateProgress are ignored.
	 */
	static class ProgressChromeClient extends WebChromeClient {
		private WeakReference<ActCampusWebLink> linkRef;

		public ProgressChromeClient(ActCampusWebLink act) {
			linkRef = new WeakReference<ActCampusWebLink>(act);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			try {
				if (linkRef != null && linkRef.get() != null) {
					linkRef.get().updateProgress(view, newProgress);
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Download URLs are opened by another app. FLAG_ACTIVITY_NEW_TASK is needed because the
	 * activity is started from the application context, not from an activity.
	 */
	public static class DownloadStarter implements DownloadListener {
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
