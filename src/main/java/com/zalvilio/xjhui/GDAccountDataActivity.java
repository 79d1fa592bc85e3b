/*
 * Shows an account query page in a WebView inside this activity, with a spinner while it loads.
 * loadUrl opens a redirect page carrying the stored domain and starts a 40-second watchdog thread.
 * When the page at GDConstant.ip + "TS/xykd/Package_GD.htm" finishes, DoJs reads area, uid and PID
 * from preferences and calls the page's GD_SSO function. The page answers through the "external"
 * bridge's QueryResult, which sets isok and posts 603 to MHandler to show the WebView; if isok is
 * still false when the watchdog wakes, it posts 604 and an error text replaces the WebView.
 */
package com.zalvilio.xjhui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.utils.GDConstant;
import com.zalvilio.utils.GDPreferencesUtils;
import com.zalvilio.utils.Logger;
import com.example.portalgd_gd_lib.R;

import java.lang.ref.WeakReference;

@SuppressLint("InlinedApi")
public class GDAccountDataActivity extends Activity {
	private ImageView account_query_back_iv;
	private  WebView webView = null;
	private ProgressDialog progressDialog; 
	/**
	 * Set by the JavaScript bridge and read by the watchdog thread; once true, the watchdog posts
	 * no timeout message.
	 */
	private boolean isok = false;
	/**
	 * Watchdog thread started by waittime, kept so onDestroy can interrupt it.
	 */
	private Thread thead = null;
	/**
	 * Created during construction on the main thread, so messages posted from the bridge and the
	 * watchdog are handled on the UI thread.
	 */
	MHandler handler = new MHandler(this);
	TextView test_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_account_query);
		// Must be found here because onDestroy uses it to detach the WebView.
		wechat_linear = (LinearLayout) findViewById(R.id.wechat_linear);
		account_query_back_iv = (ImageView)findViewById(R.id.account_query_back_iv);
		test_error = (TextView)findViewById(R.id.test_error);
		// initWebView has to run before loadUrl, which uses the webView field and relies on the
		// client being set to catch the finished package page.
		initWebView();
		loadUrl();
		backpage();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{     
	    // The back key finishes the activity and consumes the event instead of stepping back
	    // through page history.
	    if( keyCode==KeyEvent.KEYCODE_BACK)
	    {
			finish();
            return true;   
	   }  
	      return super.onKeyDown(keyCode, event);
	} 
	
	public void onBackPressed() {
		// Steps back through WebView history before falling back to the default close.
		if (webView.canGoBack()){
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 左上角返回键事件
	 */
	private void backpage() {
		findViewById(R.id.account_query_back_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private LinearLayout wechat_linear;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.xjhui_write("haha", "帐号信息查询onDestroy");
		// Detaches the WebView from its layout before destroying it; the field must not be used
		// after destroy.
		wechat_linear.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
		
		
		if ( thead != null )
		{
			// Interrupting wakes the watchdog from its sleep, so it takes the catch path and never
			// posts 604.
			thead.interrupt();
			if ( thead.isAlive() &&  !thead.isInterrupted() )
			{
				thead.interrupt();
			}
			thead = null;
		}
	}

	/**
	 * 初始化WebView控件
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		webView = (WebView) findViewById(R.id.account_query_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes MyObject to page script as "external"; its QueryResult is the only way the page
		// signals success.
		webView.addJavascriptInterface(new MyObject(), "external");
		
		webView.requestFocus();
		
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		
		
		String appCachePath = this.getFilesDir().getAbsolutePath() + "webCache";  
		webView.getSettings().setAppCachePath(appCachePath);  
		webView.getSettings().setAppCacheEnabled(true); 
		
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.xjhui_write("haha", "url : " + url);
				// Only this exact URL triggers the login script; other pages, including the
				// redirect page, are just logged.
				if (url.equals(GDConstant.ip + "TS/xykd/Package_GD.htm")) {
					DoJs();
				} 
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every navigation inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			
		});

	}

	/**
	 * True only for null or ""; a string of spaces counts as non-empty.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.equals("");
	}

	/**
	 * 加载URL
	 */
	private void loadUrl() {
		// 获取(domain)
		String domain = GDPreferencesUtils.getString(GDAccountDataActivity.this, GDConstant.DOMAIN, "");
		// The stored domain goes in as a query parameter; an empty domain still gives "?domain=".
		String mygxhttpurl = GDConstant.ip + "GDTC/PackRedirect.html";
		webView.loadUrl(mygxhttpurl + "?domain=" + domain);
		// Spinner and watchdog start right after the load request, so the 40-second limit covers
		// the redirect, the script call and the page's reply.
		showProgress();
		waittime();
	}
	
	/**
	 * Creates the dialog once and reuses it on later calls.
	 */
	private void loading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("加载中，请稍后.");
		}
		progressDialog.show();
	}
	
	private void hideLoading() {
		// Does nothing when the dialog was never created or is already hidden, so the bridge and
		// both error paths can call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	private void showProgress() {
		// Errors from showing the dialog are logged and swallowed, so loading continues without a
		// spinner.
		try {
			loading();
		} catch (Exception e) {
			Logger.write("GDSDKCDCLogs", " showProgress : "+e.toString());
			
		}
	}

	/*----------------------------内部类---------------------------------------------*/
	class MyObject {
		
        @JavascriptInterface  
        public void QueryResult(int result) {  
        	Logger.xjhui_write("haha", "QueryResult");
        	isok = true;
        	 hideLoading();
        	Message msg = handler.obtainMessage();
			msg.what = 603;
			handler.sendMessage(msg);
        } 
        
	}
	
	 /**
	  * Static with a weak reference so pending messages don't hold the activity; messages that
	  * arrive after it is gone or finishing are dropped.
	  */
	 static class MHandler extends Handler
		{
			  WeakReference<GDAccountDataActivity> reference;
			  MHandler(GDAccountDataActivity activity)
			 {
			  reference = new WeakReference<GDAccountDataActivity>(activity);
			 }
			  @Override
			  public void handleMessage(Message msg)
			  {
				   GDAccountDataActivity activity = reference.get();
				   if ( activity == null || activity.isFinishing() )
				   {
					   return;
				   }
				   
				if (msg.what ==  603 ) {
					activity.webView.setVisibility(View.VISIBLE);
				}
				else if (msg.what ==  604 ) {
					activity.hideLoading();
					activity.webView.setVisibility(View.GONE);
					activity.test_error.setText("加载失败，请重新进入该功能");
					activity.test_error.setVisibility(View.VISIBLE);
				}
	
				super.handleMessage(msg);
			  }
		}

	 
	 private void DoJs()
	 {
			// All values come from preferences; PID is read from "portal_user_password" and falls
			// back to "PID" when that is empty.
			String AREA = GDPreferencesUtils.getString(GDAccountDataActivity.this, GDConstant.AREA, "");
			String uid = GDPreferencesUtils.getString(GDAccountDataActivity.this, "UID", "");
			String PID = GDPreferencesUtils.getString(GDAccountDataActivity.this, "portal_user_password", "");
			if ( "".equals(PID) )
			{
				PID = GDPreferencesUtils.getString(GDAccountDataActivity.this, "PID", "");
			}
			// Any empty value stops before the script call, shows a toast and switches to the
			// error text.
			if ( "".equals(AREA) )
			{
				Toast.makeText(GDAccountDataActivity.this, "参数获取失败，请重新登录", Toast.LENGTH_SHORT).show();
				setnulldata();
				return;
			}
			if ( "".equals(PID) )
			{
				Toast.makeText(GDAccountDataActivity.this, "参数获取失败，请重新登录", Toast.LENGTH_SHORT).show();
				setnulldata();
				return;
			}
			if ( "".equals(uid) )
			{
				Toast.makeText(GDAccountDataActivity.this, "参数获取失败，请重新登录", Toast.LENGTH_SHORT).show();
				setnulldata();
				return;
			}
			
			if ( !GDConstant.Version )
			{
				uid = "13000000000";
				PID = "000000";
			}
			
			Logger.xjhui_write("haha", "area : " + AREA);
			Logger.xjhui_write("haha", "uid : " + uid);
			Logger.xjhui_write("haha", "pid : ******");
			String domain = GDPreferencesUtils.getString(GDAccountDataActivity.this, GDConstant.DOMAIN, "");
			// Example: uid "abc" with domain "d" gives "abc@d"; an empty domain gives "abc@".
			uid = uid+"@"+domain;
			// Each argument is escaped and single-quoted; an AREA of a'b is written as 'a\'b', so
			// the argument cannot end early.
			String str = "javascript:" + "GD_SSO" + "('" + jsEscape(AREA) + "','" + jsEscape(uid) + "','" + jsEscape(PID)  + "')";
			webView.loadUrl(str);
			
	 }

	 /**
	  * 转义后放入JS单引号字符串
	  */
	 private static String jsEscape(String s)
	 {
		 if ( s == null )
		 {
			 return null;
		 }
		 // Backslashes are doubled first so the ones added before quotes are not doubled again:
		 // a'b\ becomes a\'b\\.
		 return s.replace("\\", "\\\\").replace("'", "\\'");
	 }
	 
	 /**
	  * 参数为空时的处理
	  */
	 private void setnulldata()
	 {
		 hideLoading();
		 // Hides the WebView so only the error text shows.
		 webView.setVisibility(View.GONE);
		 test_error.setText("参数获取失败，请重新登录");
		 test_error.setVisibility(View.VISIBLE);
	 }
	 
	 private void waittime()
	 {
		 thead = new Thread(){  
	            @Override  
	            public void run(){  
	                try{  
	                	Logger.xjhui_write("haha","Thread");
	                	//40秒内未返回查询结果则提示加载失败
				    	Thread.sleep(40000);
				    	// After a 40-second sleep off the main thread, isok is checked once; a
				    	// result arriving later still shows the WebView through 603.
				    	if ( !isok )
				    	{
				    		Message msg = handler.obtainMessage();
							msg.what = 604;
							handler.sendMessage(msg);
				    	}
	                }  
	                catch(InterruptedException e){  
	                	Logger.write("GDSDKCDCLogs", "AccountDataActivity waittime InterruptedException");
						Logger.write("GDSDKCDCLogs",Logger.getStackElement(e));

						Logger.write("GDSDKCDCLogs",e.toString());
						
	                    e.printStackTrace();  
	                }  
	            }  
	        };  
	        thead.start();	 
	 }
}
