/*
 * Shows the GD help guide page in a WebView, with a back image that closes the screen.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.portalgd_gd_lib.R;
import com.zalvilio.utils.GDConstant;

/**
 * 帮助指南页面：在页面内打开门户的帮助页
 */
public class GDHlepGuideActivity extends Activity {
	private ImageView help_guide_back_iv;
	private WebView help_guide_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhui_gd_help_guide_index);
		help_guide_back_iv = (ImageView) findViewById(R.id.help_guide_back_iv);
		help_guide_webview = (WebView) findViewById(R.id.help_guide_webview);
		help_guide_back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Setting a WebViewClient keeps link navigation inside this WebView rather than passing it
		// to an external browser. JavaScript stays at its default, which is off.
		help_guide_webview.setWebViewClient(new WebViewClient());
		help_guide_webview.loadUrl(GDConstant.HelpGuideURL);
	}
}
