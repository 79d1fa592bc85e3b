/*
 * Shows a web page of used online time inside this Activity. onCreate inflates the layout and
 * wires the back image to finish the Activity. The no-argument findViewById then sets up the
 * WebView and loads a URL built from GDConstant.ip plus a query that GDData makes from the stored
 * "UID" and "domain" preferences. Page start and finish show and hide the progress bar, and the
 * back key steps back through the WebView history before leaving the screen.
 */
package com.zalvilio.xjhui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvilio.http.GDData;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.example.portalgd_gd_lib.R;

/**查询上网时间
 *
 */
@SuppressLint("JavascriptInterface")
public class GDQueryTimeActivity extends Activity{

	private WebView qtWebView;
	private ProgressBar qtProgressBar;
	private ImageView qt_back_iv;
	
	
	/**
	 * This overloads Activity.findViewById(int). The calls inside it pass an id, so they reach the
	 * framework lookup and not this method.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void findViewById() {
		qtWebView  = (WebView) findViewById(R.id.qt_mWebView2);
		qtProgressBar = (ProgressBar) findViewById(R.id.qt_mProgressBar);
		WebSettings settings = qtWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		if (Build.VERSION.SDK_INT >= 11) {
			settings.setDisplayZoomControls(false);
		}
		settings.setLoadWithOverviewMode(true);
		// No-cache mode together with clearCache(true) makes each visit fetch the figures from the
		// server instead of showing a stored copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		qtWebView.clearCache(true);
		qtWebView.setFocusable(true);
		qtWebView.setFocusableInTouchMode(true);
		
		qtWebView.setOnKeyListener(backKeyListener);
		qtWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				qtProgressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				qtProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView and true is returned, so navigation stays
				// in the app and builds the history that the back key uses.
				view.loadUrl(url);  
				return true;
			}
			
			
		});
		qtWebView.setWebChromeClient(new WebChromeClient());

		String domain =GDPreferencesUtils.getString(this, "UID", "");
		String domain_ = GDPreferencesUtils.getString(this,
				"domain", "");
		// The full page address is written into the static GDConstant.GetUseredTime field, so any
		// later reader of that field sees this value.
		GDConstant.GetUseredTime = GDConstant.ip + "EsurfingClient/Other/GetUseredTime.aspx";
		// The local named domain holds the "UID" preference. Both preferences default to "", so
		// the query is still built when they were never stored.
		String getUseredTime_url = GDConstant.GetUseredTime + "?"
				+ new GDData().useRedtimeRequestUrl(domain, domain_);
		Logger.write("GDSDKCDCLogs","var domain = " + domain_);
		Logger.write("GDSDKCDCLogs","var getUseredTime_url = " + getUseredTime_url);
		qtWebView.loadUrl(getUseredTime_url);
		
	}
	
	private View.OnKeyListener backKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only a back press with history is consumed. Returning false otherwise lets the
			// Activity handle back and close.
			if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK&&qtWebView.canGoBack()){        //表示按返回键 时的操作
				//后退
				qtWebView.goBack();   //后退
				return true;    //已处理
			}
			return false;
		}
	};
	private void initback() {
		qt_back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_querytime_app);
		// qt_back_iv must be assigned before initback, which attaches the click listener to it.
		qt_back_iv = (ImageView) findViewById(R.id.qt_back_iv);
		initback();
		findViewById();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
