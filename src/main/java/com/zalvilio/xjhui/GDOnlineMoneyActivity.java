/*
 * Loads the GD tariff page for the stored account in a WebView with JavaScript enabled, showing a
 * progress bar while each page loads. The back image closes the screen.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.portalgd_gd_lib.R;
import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;

import java.net.URLEncoder;

/**
 * 上网资费页面：在页面内打开门户的资费页，带上当前账号
 */
public class GDOnlineMoneyActivity extends Activity {
	private ImageView oma_back_iv;
	private WebView oma_mWebView2;
	private ProgressBar oma_mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_onlinemoney_app);
		oma_back_iv = (ImageView) findViewById(R.id.oma_back_iv);
		oma_mWebView2 = (WebView) findViewById(R.id.oma_mWebView2);
		oma_mProgressBar = (ProgressBar) findViewById(R.id.oma_mProgressBar);
		oma_back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		oma_mWebView2.getSettings().setJavaScriptEnabled(true);
		// The client keeps navigation inside the WebView and toggles the progress bar: visible
		// when a page starts, invisible with its space kept when it finishes.
		oma_mWebView2.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				oma_mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				oma_mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
		// An empty UID still loads the page, with an empty account value.
		String account = GDPreferencesUtils.getString(this, "UID", "");
		String url = GDConstant.OnlineMoneyURL;
		try {
			url = url + "?account=" + URLEncoder.encode(account, "UTF-8");
		} catch (Exception e) {
			Logger.write("GDSDKCDCLogs", "OnlineMoneyActivity " + e);
		}
		oma_mWebView2.loadUrl(url);
	}
}
