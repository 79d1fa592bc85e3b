/*
 * Concrete web presenter that loads the URL from the launching intent and keeps the
 * JScriptObjectInterface made during setup. It records the share title and URL on that interface
 * as pages finish, and menu actions copy, open or share that URL. onStop starts a single-thread
 * executor that polls AppContext readiness for up to three seconds and then sets needsReload.
 * onStart discards the executor and reloads if refreshOnStart and needsReload are both true.
 * needsReload is written from the executor thread and read on the UI thread, so its accessors lock
 * on this.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.WebPageView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WebPagePresenterContract;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.util.JScriptObjectInterface;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.LogUtil2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class WebPagePresenter extends BaseWebPresenter<WebPageView> implements WebPagePresenterContract <WebPageView>{

	private static final String TAG = WebPagePresenter.class.getSimpleName();
	/**webview 是否要重新加载标识*/
	public boolean needsReload = false;
	private String title;
	private String url;
	/**是否需要在onstart()的时候刷新webview request */
	public boolean refreshOnStart = true;
	/**
	 * Created lazily in onStop and discarded in onStart and onDestroy; while it exists, the same
	 * executorTask is reused.
	 */
	private ScheduledExecutorService executor = null;
	private Runnable executorTask = null;
	/**
	 * Set by createJsInterface during setup; handleMenuAction and onPageFinished dereference it on
	 * the assumption that setup has run.
	 */
	JScriptObjectInterface jsInterface;
	
	/**销毁线程*/
	private void shutdownExecutor() {
		if (executor != null) {
			// shutdownNow interrupts the thread, but the polling loop ends only through its own
			// readiness or timeout check.
			executor.shutdownNow();
			executor = null;
			executorTask = null;
		}
	}
	
	// Copies, opens or shares the current share URL depending on the menu item id
	@Override
	@SuppressLint("NewApi")
	public void handleMenuAction(int e){
		// A null or empty share URL turns every menu item into a no-op.
		if(TextUtils.isEmpty(jsInterface.shareHttpUrl)){
			return;
		}
		if(e==R.id.id_copy_from_webview){
			ClipboardManager clipboardManager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(null,jsInterface.shareHttpUrl);
			clipboardManager.setPrimaryClip(clipData);
			ToastUtil.show(getContext(), R.string.copy_url_clipboard, Toast.LENGTH_SHORT, 1);
		}else if(e==R.id.id_jumps_from_webview){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsInterface.shareHttpUrl));  
			getContext().startActivity(intent);
		}else if(e==R.id.id_share_from_webview){
			jsInterface.shareDefault();
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url) {
		super.onPageStarted(view, url);
		// Only when the JS side reports that going back is not allowed: after 1 s the history and
		// cache are cleared, and the flag is set to "true" so later page starts skip this unless
		// isCanBack returns false again.
		if(this.jsInterface!=null&&jsInterface.isCanBack()==false){
			getView().getWebView().postDelayed(new Runnable() {
				public void run() {
					getView().getWebView().clearHistory();
					getView().getWebView().clearCache(true);
				}
			}, 1000);
			jsInterface.setWebViewCanBack("true");
		}
	}
	
	/**设置是否需要重新刷新页面*/
	public void setNeedsReload(boolean needsReload) {
		synchronized (this) {
			this.needsReload = needsReload;
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// A non-empty page title replaces the title taken from the intent in initUIData.
		if (!TextUtils.isEmpty(view.getTitle())) {
			getView().setTitle(view.getTitle());
		}
		// The share fields are overwritten only while isCanChangeValue is true, so values set from
		// the JS side otherwise persist.
		if(jsInterface.isCanChangeValue()){
			jsInterface.shareTitle = view.getTitle();
			// Stores the full URL of the loaded page.
			jsInterface.shareHttpUrl = url;
		}
		//获取网页的内容
		String content = "javascript:window.mobile_Android.setTextAndImage("
				+"window.document.getElementsByTagName('body') && document.getElementsByTagName('body')[0] && "
				+"window.document.getElementsByTagName('body')[0].innerText"
				+", "
				+"window.document.getElementsByTagName('img') && "
				+"window.document.getElementsByTagName('img')[0] && "
				+"window.document.getElementsByTagName('img')[0].src"
				+ ");" ;
		// Calls setTextAndImage on the mobile_Android bridge with the body's innerText and the
		// first img src; each && chain yields a falsy value instead of throwing when the body or
		// image is missing.
		view.loadUrl(content);
	}
	/**获取是否需要重新刷新页面*/
	public boolean getNeedsReload() {
		synchronized (this) {
			return needsReload;
		}
	}
	
	@Override
	public JScriptObjectInterface createJsInterface(){
		// Stored so that the menu and page callbacks use the same instance that is passed to
		// WebViewHelper.setup.
		jsInterface = new JScriptObjectInterface(getContext(),getView().getWebView(),isFullscreenLocked());
		return jsInterface;
	}
	
	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if(intent != null) {
			title = intent.getStringExtra("title");
			url =intent.getStringExtra("intent_url");
			refreshOnStart = intent.getBooleanExtra("need_refresh_on_start",true);
		}
		// An empty URL is only logged; the title from the intent is still applied.
		if(TextUtils.isEmpty(url)){
			LogUtil2.log(TAG,"url is empty!");
		}else{
			String tempUrl = HttpRequests.resolveUrl(url);
			getView().getWebView().loadUrl(tempUrl);
		}
		if (!TextUtils.isEmpty(title)) {
			getView().setTitle(title);
		}
		// Clears any stale reload flag because the page has just been loaded.
		setNeedsReload(false);
	}

	@Override
	public void onDestroy() {
		shutdownExecutor();
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys that initUIData reads from the intent.
		if (url != null)
			outState.putString("intent_url", url);
		if (title != null)
			outState.putString("title", title);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Discards the executor so that the next onStop creates a new one.
		shutdownExecutor();
		// Reloads only when all three conditions hold, then clears the flag so another start
		// without a stop does not reload again.
		if (refreshOnStart && getView().getWebView() != null && getNeedsReload()) {
			getView().getWebView().reload();
			setNeedsReload(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
        // wait up to three seconds for the app to be ready, then mark the page for reload
        if (executor == null) {
            // Only created when null, so repeated onStop calls without an onStart queue another
            // run of the same task on the same single thread.
            executor = Executors.newScheduledThreadPool(1);
            executorTask = new Runnable() {
                @Override
                public void run() {
                    boolean canceled = false;
                    long msStart = System.currentTimeMillis();
                    // Loops with no sleep and ends when the app is ready, setting needsReload, or
                    // after more than 3000 ms; e.g. if the app is still not ready at 3001 ms,
                    // needsReload stays unchanged.
                    while (!canceled) {
                        AppContext app = AppContext.getInstance();
                        if (app.isReady()) {
                            setNeedsReload(true);
                            canceled = true;
                        }
                        long msPass = System.currentTimeMillis() - msStart;
                        if (msPass > 3 * 1000) {
                            canceled = true;
                        }
                    }
                }
            };
        }
        executor.execute(executorTask);
	}
}
