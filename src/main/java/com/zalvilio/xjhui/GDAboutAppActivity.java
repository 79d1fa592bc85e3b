/*
 * Shows a fixed about screen from its layout and closes itself when the back image is tapped.
 */
package com.zalvilio.xjhui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.example.portalgd_gd_lib.R;

/**
 * 关于APP界面
 * 
 */
public class GDAboutAppActivity extends Activity {
	private ImageView about_app_back_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.xjhui_gd_about_app);
	    about_app_back_iv = (ImageView)findViewById(R.id.about_app_back_iv);
	    // Must follow the lookup above, because the listener is attached to the view found there.
	    initback();
	}

	/**
	 * 返回键
	 */
	private void initback(){
		about_app_back_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
	
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
