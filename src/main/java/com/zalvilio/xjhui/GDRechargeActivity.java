/*
 * Opens a recharge web page whose address comes from the launching Intent. onCreate reads the
 * "url" string from the "args" Bundle extra. findViewById then sets up the WebView, loads that
 * address and attaches the back image listener, which finishes the Activity. http and https links
 * stay in the WebView, while any other scheme is handed to the system as an ACTION_VIEW Intent.
 */
package com.zalvilio.xjhui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvilio.utils.Logger;
import com.example.portalgd_gd_lib.R;

public class GDRechargeActivity extends Activity{
	
	private WebView mWebView2;
	private ProgressBar mProgressBar;
	Bundle args;
	String url;
	
	@SuppressLint("NewApi")
	private void findViewById() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mWebView2  = (WebView) findViewById(R.id.mWebView2);
		// onCreate sets url before calling this method, so the logged value is the page about to
		// load.
		Logger.write("GDSDKCDCLogs", " RechargeActivity : " + url);
		WebSettings setting = mWebView2.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false);
		mWebView2.setWebViewClient(new WebViewClient(){
			
			
		 @Override  
	     public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	         super.onPageStarted(view, url, favicon);  
	          
	         Log.i("RechargeActivity", url);  
	         
	         mProgressBar.setVisibility(View.VISIBLE);  
	     }  
		    
	     @Override  
	     public void onPageFinished(WebView view, String url) {  
	         super.onPageFinished(view, url);  
 
	         mProgressBar.setVisibility(View.INVISIBLE);  
	     }  
		    
	     @Override  
	     public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	       if (url.startsWith("http:") || url.startsWith("https:")) {  
	                return false;  
	            }  
	  
	            // Otherwise allow the OS to handle things like tel, mailto, etc.  
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri  
	                    .parse(url));  
	            // Other schemes go to the system; with no matching app the link is ignored.
	            try {
	                startActivity(intent);  
	            } catch (ActivityNotFoundException e) {
	                Log.w("RechargeActivity", "No handler for " + url);
	            }
	            // True is returned even when no app took the Intent, so the WebView never tries to
	            // load a non-web scheme.
	            return true; 
	     }  
		    
		});
		
		mWebView2.setWebChromeClient(new WebChromeClient());
		mWebView2.loadUrl(url);
		
		// Page callbacks arrive after loadUrl returns, so this field is set by the time
		// onPageStarted or onPageFinished use it.
		mProgressBar  = (ProgressBar)findViewById(R.id.mProgressBar);
		setListener();
	}
	
	
	private ImageView iv_back;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_back) {
				finish();
			}
		}
	};

	private void setListener() {
		iv_back.setOnClickListener(clickListener);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_activity_recharge);
		// The launching Intent must carry a Bundle extra "args" that holds a "url" string, because
		// both are read without checks.
		args = getIntent().getBundleExtra("args");
		url = args.getString("url");
		findViewById();
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	@Override
    protected void onRestart() {
        super.onRestart();
    }
}
