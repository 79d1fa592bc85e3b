/*
 * Click span for a web address: a click starts ActWebView with the address as both title and
 * intent_url. The span is drawn in the text's link colour without an underline.
 */
package com.teltano.loochadroid.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.util.CampusActivityManager;

/**
 * A web address inside a text: a click opens it in the app's web page, the address as title.
 */
public class LinkSpan extends ClickableSpan {

	private final String url;

	public LinkSpan(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void onClick(View widget) {
		// A null or empty address makes the click do nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Context context = widget.getContext();
		Intent intent = new Intent(context, ActWebView.class);
		intent.putExtra("title", url);
		intent.putExtra("intent_url", url);
		CampusActivityManager.startActivityWithCheck(context, intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
