package com.teltano.loochadroid.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Chrome client that lets a page's video go full screen: the video view replaces the page (the
 * non-video view is hidden, the video view shown) until the page or a back press leaves full
 * screen. The listener is told of each switch.
 */
public class VideoEnabledWebChromeClient extends CampusWebChromeClient {

	public interface OnToggledFullscreenListener {
		void onToggledFullscreen(boolean fullscreen);
	}

	private final View activityNonVideoView;
	private final ViewGroup activityVideoView;
	private final View loadingView;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private OnToggledFullscreenListener toggledFullscreenListener;

	public VideoEnabledWebChromeClient(Activity activity, View activityNonVideoView, ViewGroup activityVideoView, View loadingView, WebView webView) {
		super(activity);
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(OnToggledFullscreenListener listener) {
		this.toggledFullscreenListener = listener;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoViewCallback = callback;
		// The page is hidden but keeps its layout, so it comes back unchanged when full screen
		// ends.
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggledFullscreenListener != null) {
			toggledFullscreenListener.onToggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// The page and onBackPressed can both end full screen. Without a video shown, a call does
		// nothing, so a second call causes no second switch.
		if (videoView == null) {
			return;
		}
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		// The WebView is told that its custom view is gone, so it leaves its own full-screen
		// state.
		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
		}
		// Cleared so that onBackPressed returns false until the next onShowCustomView.
		videoView = null;
		videoViewCallback = null;
		if (toggledFullscreenListener != null) {
			toggledFullscreenListener.onToggledFullscreen(false);
		}
	}

	/** A back press while a video plays full screen leaves full screen; returns whether it did. */
	public boolean onBackPressed() {
		if (videoView != null) {
			onHideCustomView();
			return true;
		}
		return false;
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			// The loading view is made visible as it is handed to the WebView. Without one, the
			// default of the parent class is used.
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}
}
