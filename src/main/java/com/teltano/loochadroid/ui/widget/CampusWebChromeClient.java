package com.teltano.loochadroid.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's web pages: a page's file input opens the system picker, and the
 * picked file goes back to the page when the activity hands its result to onActivityResult.
 */
public class CampusWebChromeClient extends WebChromeClient {

	public static final int REQUEST_FILE_CHOOSER = 0x3f1;

	private final Activity activity;
	private ValueCallback<Uri[]> filePathCallback;

	public CampusWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
		// A still pending request is answered with null so its page input is not left waiting.
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null);
		}
		filePathCallback = callback;
		activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
		// True: the app handles the chooser and must answer callback.
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
			// parseResult gives null on cancel; the callback is then cleared so it is answered
			// only once.
			filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
			filePathCallback = null;
		}
	}
}
