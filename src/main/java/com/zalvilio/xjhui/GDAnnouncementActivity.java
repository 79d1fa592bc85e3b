/*
 * Shows a web page whose address, title and optional "more" link arrive as intent extras. The page
 * loads in an embedded WebView with JavaScript enabled. A spinner dialog is shown whenever a page
 * starts loading and is dismissed when it finishes or fails. A "more" icon, shown only when a
 * more-link was passed, hands that link to another app via a VIEW intent.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.utils.Logger;
import com.example.portalgd_gd_lib.R;

/**
 * 公告
 * 
 */
public class GDAnnouncementActivity extends Activity {
	private ImageView iv_back;
	private ImageView iv_more;
	private TextView tv_title;
	private WebView mWebView;

	private ProgressDialog progressDialog; 
	
	/**
	 * Kept as a field because the click listener reads it later, after the extras are gone.
	 */
	private String moreurl = null;

	private void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		mWebView = (WebView) findViewById(R.id.mWebView2);
		
		
		Bundle extras = getIntent().getExtras();
		String UpdatePwd = extras.getString("UpdatePwd");
		String title = extras.getString("title");
		String url = extras.getString("url");
		moreurl = extras.getString("moreurl");
		
		//为空不显示
		if ( moreurl != null && !moreurl.equals("") )
		{
			iv_more.setVisibility(View.VISIBLE);
		}
		else
		{
			iv_more.setVisibility(View.GONE);
		}
		
		//修改密码时不显示
		if ( UpdatePwd != null )
		{
			if ( UpdatePwd.equals("0") )
			{
				iv_more.setVisibility(View.INVISIBLE);
				tv_title.setText(title);
			}
		}
		
		// A null or empty url loads nothing, but the WebView is still configured.
		initWebView(url);
	}	
	
	/**
	 * 初始化WebView控件
	 */
	private void initWebView(String url) {
		
		if ( url != null )
		{
			if ( !url.equals("") )
			{
				mWebView.loadUrl(url);
			}
		}
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideLoading();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loading();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideLoading();
		}

		});
		mWebView.setWebChromeClient(new WebChromeClient() );

	}
	
	
	/**
	 * One listener serves both icons and tells them apart by view id.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_back) {
				GDAnnouncementActivity.this.finish();
			}
			if (v.getId() == R.id.iv_more) {
				// Parsing or starting the activity may throw, for example when no app handles the
				// link. The error is written to the log and the screen stays open.
				try {
					
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(moreurl);
					intent.setData(content_url);
					GDAnnouncementActivity.this.startActivity(intent);
					
				} catch (Exception e) {
				    Logger.write("GDSDKCDCLogs", "AnnouncementActivity clickListener iv_more");
	   
					Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));

					Logger.write("GDSDKCDCLogs",e.toString());

				}
			}
	
		}
	};

	private void setListener() {
		iv_back.setOnClickListener(clickListener);
		iv_more.setOnClickListener(clickListener);
	}
	
	/**
	 * Does nothing if no dialog was created or it is already hidden, so an error followed by a
	 * finish callback is harmless.
	 */
	protected void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void loading() {
		// The dialog is created once and reused for every page start. A touch outside it does not
		// close it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("通讯中，请稍后.");
		}
		progressDialog.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_announcement);
		// Views must be bound before setListener, which attaches listeners to them.
		findViewById();
		setListener();
	}
	
	@Override
	public void onBackPressed() {
		// Back always closes the screen, even after the WebView has moved on to other pages.
		finish();
	}
}
