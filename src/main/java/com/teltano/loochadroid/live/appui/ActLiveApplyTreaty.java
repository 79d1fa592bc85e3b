/*
 * Shows the live-broadcast agreement in a WebView and allows moving on to ActCampusApplyLive only
 * after the agreement box is ticked. The activity is the CampusCloudCallback for its
 * SpaceWebViewClient, so page-load events control the checkbox. The box is hidden while a page
 * loads or after an error, and is shown only when a load finishes cleanly. treatyLoadFailed
 * carries the error state from onReceivedError through to onPageFinished.
 */
package com.teltano.loochadroid.live.appui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.teltano.loochadroid.campuscloud.CampusCloudCallback;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.SpaceWebViewClient;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.FileUtils;

/**
 * 申请直播协议
 */
public class ActLiveApplyTreaty extends ActSlidingBase implements
		View.OnClickListener, CampusCloudCallback {

	WebView treatyWebView;
	CheckBox treatyCheck;
	/**
	 * Reset at each page start and set on error, so it reflects only the current load.
	 */
	boolean treatyLoadFailed;

	/*
	 * @see com.teltano.loochadroid.campuscloud.CampusCloudCallback#
	 * onReceivedError(android.webkit.WebView, int, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		treatyLoadFailed = true;
		treatyCheck.setVisibility(View.INVISIBLE);

	}

	/*
	 * @see
	 * com.teltano.loochadroid.campuscloud.CampusCloudCallback#onPageStarted
	 * (android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageStarted(WebView view, String url) {
		treatyLoadFailed = false;
		treatyCheck.setVisibility(View.INVISIBLE);

	}

	/*
	 * @see
	 * com.teltano.loochadroid.campuscloud.CampusCloudCallback#onPageFinished
	 * (android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		// onPageFinished can still fire after an error, and this flag keeps the box hidden in that
		// case.
		if (!treatyLoadFailed) {
			treatyCheck.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.id_live_treaty_next:
			if (!treatyCheck.isChecked()) {
				// Without agreement the user stays here and sees a toast.
				ToastUtil.show(ActLiveApplyTreaty.this, R.string.str_live_treaty_must_agree,
						0, 1);
				return;
			}
			CampusActivityManager.startActivity(ActLiveApplyTreaty.this, new Intent(
					ActLiveApplyTreaty.this, ActCampusApplyLive.class));
			// This screen finishes after starting the apply screen.
			finish();
			break;

		default:
			break;
		}

	}

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_apply_live_treaty);
        setTitleRes(R.string.apply_live);
		treatyWebView = (WebView) this.findViewById(R.id.id_live_treaty_webview);
		treatyWebView.getSettings().setJavaScriptEnabled(true);
		treatyWebView.setWebViewClient(new SpaceWebViewClient<>(this));
		treatyWebView.setWebChromeClient(new WebChromeClient());
		treatyCheck = (CheckBox) this
				.findViewById(R.id.id_live_treaty_check);
		findViewById(R.id.id_live_treaty_next).setOnClickListener(this);
		// The treaty address comes from a string resource and is passed through
		// FileUtils.getDownloadUrlSimple before loading.
		String mUrl = FileUtils
				.getDownloadUrlSimple(getString(R.string.live_broadcast_of_the_treaty_address));
		treatyWebView.loadUrl(mUrl);

	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The WebView is destroyed and dropped before the base onDestroy runs. The null check
		// guards against running this twice.
		if (treatyWebView != null) {
			treatyWebView.destroy();
			treatyWebView = null;
		}
		super.onDestroy();
	}

}
