/*
 * Shows a free-account registration web page inside a WebView. onCreate inflates the layout and
 * wires the back button to finish the activity. It then calls the private no-argument
 * findViewById, which configures the WebView, gathers stored and device values, logs them and
 * loads the registration page with them as query parameters. A progress bar is shown while each
 * page loads and hidden when it finishes, and the GDMainUiActivity.registerisopen flag is cleared
 * on destroy.
 */
package com.zalvilio.xjhui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDMyTools;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.zalvilio.xjhui.loginUtils.GDLoginParams;
import com.example.portalgd_gd_lib.R;

/**
 * 免费账号注册页面
 */

@SuppressLint("InlinedApi")
public class GDFreeRegisterAccountActivity extends Activity {

	/**
	 * Assigned in the private findViewById(), so it stays null until onCreate has called that
	 * method.
	 */
	private WebView mWebView2 = null;
	private ProgressBar mProgressBar;
	private ImageView free_back_iv;

	@SuppressLint("NewApi")
	private void findViewById() {
		mWebView2 = (WebView) findViewById(R.id.fraa_mWebView2);
		WebSettings webSettings = mWebView2.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDisplayZoomControls(false);
		// These page callbacks toggle mProgressBar, which is only assigned at the end of this
		// setup method.
		mWebView2.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			// Every link is loaded in this same WebView, and returning true tells the WebView the
			// URL has been handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView2.setWebChromeClient(new WebChromeClient());

		// Each stored value defaults to an empty string, so a missing key produces an empty
		// parameter such as "&domain=" instead of an error.
		String uid = GDPreferencesUtils.getString(this, "UID",
				"");
		String schoolid = GDPreferencesUtils.getString(this,
				"schoolid", "");
		String domain = GDPreferencesUtils.getString(this,
				"domain", "");
		String versions = GDMyTools.getAppVersionCode(this)+"";
		String area = GDPreferencesUtils.getString(this,
				GDConstant.AREA, "");
		String ip = GDLoginParams.getip(this);
		String clientId = GDLoginParams.getClientId(this);

		writelog(uid, schoolid, domain, versions, area, ip, clientId);

		// The stored UID is sent under the name account, while the other values keep their own
		// names.
		String url = GDConstant.ip + "More/Registration/Phone/Registration.html?schoolid=" + schoolid
				+ "&versions=" + versions + "&area=" + area + "&clientid="
				+ clientId + "&ip=" + ip + "&account=" + uid +  "&domain=" + domain;

		Logger.write("GDSDKCDCLogs", " FreeRegisterAccountActivity 替换后url : " + url);
		mWebView2.loadUrl(url);
		mProgressBar = (ProgressBar) findViewById(R.id.fraa_mProgressBar);

	}

	/**
	 * Needs free_back_iv to be looked up first, otherwise setOnClickListener is called on null.
	 */
	private void initback() {
		free_back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GDFreeRegisterAccountActivity.this.finish();

			}
		});

	}

	/**
	 * Logs the parameters passed to the registration page.
	 */
	private void writelog(String uid, String schoolid, String domain,
			String versions, String area, String ip, String clientid) {
		Logger.write("GDSDKCDCLogs", " FreeRegisterAccountActivity account : " + uid);
		Logger.write("GDSDKCDCLogs", " FreeRegisterAccountActivity schoolid : " + schoolid);
		Logger.write("GDSDKCDCLogs", " FreeRegisterAccountActivity domain : " + domain);
		Logger.write("GDSDKCDCLogs", " FreeRegisterAccountActivity versions : " + versions);
		Logger.write("GDSDKCDCLogs", " FreeRegisterAccountActivity area : " + area);
		Logger.write("GDSDKCDCLogs", ip);
		Logger.write("GDSDKCDCLogs", " FreeRegisterAccountActivity clientid : " + clientid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_free_account_query);
		// Looked up before initback() because that method attaches its listener to this view.
		free_back_iv=(ImageView) findViewById(R.id.free_back_iv);
		initback();
		// With no arguments, this calls the private setup method above rather than Activity's view
		// lookup.
		this.findViewById();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GDMainUiActivity.registerisopen = false;
	}

}
