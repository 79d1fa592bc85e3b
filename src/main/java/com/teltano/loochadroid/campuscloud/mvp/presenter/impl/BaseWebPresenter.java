/*
 * Abstract presenter that binds a WebView to a page-container view. setupFullscreenVideo builds a
 * FullscreenChromeClient, adds a listener that switches the window's fullscreen flags, and passes
 * that client to WebViewHelper.setup. The same call also passes a SpaceWebViewClient, a download
 * listener and the JS interface from the subclass. The page callbacks update the view's loading
 * state, its controls and its current URL. Progress comes back from the chrome client to
 * setProgress through a weak reference. Subclasses must supply createJsInterface and may override
 * supportsFullscreen and isFullscreenLocked.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebStorage.QuotaUpdater;
import android.webkit.WebView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.CampusCloudCallback;
import com.teltano.loochadroid.campuscloud.SpaceWebViewClient;
import com.teltano.loochadroid.campuscloud.mvp.view.WebPageContainerView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BaseWebContract;
import com.teltano.loochadroid.ui.widget.VideoEnabledWebChromeClient;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.JScriptObjectInterface;
import com.teltano.loochadroid.util.WebViewHelper;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.lang.ref.WeakReference;

public abstract class BaseWebPresenter<V extends WebPageContainerView> extends BasePresenter2<V> implements 
CampusCloudCallback,BaseWebContract<V>{
	/**
	 * Null until setupFullscreenVideo runs, and replaced by a new client on every call to it.
	 */
	FullscreenChromeClient chromeClient;
	public FullscreenChromeClient getChromeClient() {
		return chromeClient;
	}
	
	/**
	 * Called from FullscreenChromeClient.onProgressChanged; the WebView argument is not used here.
	 */
	protected void setProgress(WebView webView, int percent) {
		getView().setProgress(percent);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// On an error the controls are hidden, while onPageFinished shows them.
		getView().setLoading(false);
		getView().setControlsVisible(false);
	}
	
	@Override
	public void onPageStarted(WebView view, String url) {
		getView().setLoading(true);
		getView().setControlsVisible(true);
		getView().setCurrentUrl(url);
	}
	
	@Override
	public void setupFullscreenVideo(WebView webView, boolean space) {
		// getContext() is cast to Activity, so this presenter's context must be an Activity; no
		// loading view is passed.
		chromeClient = new FullscreenChromeClient(this, (Activity) getContext(), getView().getNonVideoLayout(),
				getView().getVideoLayout(), null, webView);
		chromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.OnToggledFullscreenListener() {
			@Override
			@SuppressLint("NewApi")
			public void onToggledFullscreen(boolean fullscreen) {
				// Entering fullscreen ORs in the fullscreen and keep-screen-on flags, and leaving
				// clears the same two with AND-NOT, so the other window flags are kept.
				if (fullscreen) {
					WindowManager.LayoutParams attrs = getContext().getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getContext().getWindow().setAttributes(attrs);
					// setSystemUiVisibility is only called from API 14 up; older devices get just
					// the window flags.
					if (Build.VERSION.SDK_INT >= 14) {
						getContext().getWindow().getDecorView()
								.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = getContext().getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getContext().getWindow().setAttributes(attrs);
					if (Build.VERSION.SDK_INT >= 14) {
						getContext().getWindow().getDecorView()
								.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		});
		// setup() is called after chromeClient is built, so the client passed here already has
		// its fullscreen listener set.
		WebViewHelper.setup(getContext(), webView, space,
				new SpaceWebViewClient(this, supportsFullscreen()), chromeClient, new ExternalDownloadListener(), createJsInterface());
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		getView().setLoading(false);
		getView().setControlsVisible(true);
	}
	
	/**
	 * Passed into SpaceWebViewClient during setup; a subclass can override it to return false.
	 */
	public boolean supportsFullscreen() {
		return true;
	}
	
	/**
	 * 提供当前webView的jsboj
	 */
	public abstract JScriptObjectInterface createJsInterface();

	// 是否锁定webViewV视频的横竖屏切换功能
	public boolean isFullscreenLocked() {
		return false;
	}

	/**
	 * Sends every download URL to an external ACTION_VIEW activity and ignores the user agent,
	 * content disposition, MIME type and length; NEW_TASK is needed because the start uses the
	 * application context, not an Activity.
	 */
	static class ExternalDownloadListener implements DownloadListener{
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any exception from starting the activity is printed and swallowed, so the WebView
			// callback does not throw.
			try {
				CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class FullscreenChromeClient extends VideoEnabledWebChromeClient{
		/**
		 * A weak reference, so the chrome client does not keep the presenter reachable.
		 */
		private WeakReference<BaseWebPresenter> presenterRef ; 
		public FullscreenChromeClient(BaseWebPresenter presenter,
				Activity activity, View nonVideoLayout,
				ViewGroup videoLayout, View loadingView, WebView webView) {
			super(activity, nonVideoLayout, videoLayout, loadingView, webView);
			presenterRef = new WeakReference<BaseWebPresenter>(presenter);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is dropped silently if the presenter is gone or setProgress throws.
			try {
				if(presenterRef!=null&&presenterRef.get()!=null)
					presenterRef.get().setProgress(view, newProgress);
			} catch (Exception e) {
			}
		}
		
		/**
		 * 超出最大缓存的处理逻辑 解决问题一次性加载超出webview 容量时的问题 但是只是解决但是 如果是巨大的东西就无能为力
		 */
		public void onReachedMaxAppCacheSize(long requiredStorage,
				long quota, QuotaUpdater quotaUpdater) {
			// Grants twice the requested storage and ignores the current quota, e.g. a request for
			// 5 MB sets a 10 MB quota.
			quotaUpdater.updateQuota(requiredStorage * 2);
		}
	}
}
